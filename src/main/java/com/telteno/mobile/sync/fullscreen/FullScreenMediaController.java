/*
 * A MediaController that also tells its listener to show or hide the page's other controls each
 * time it shows or hides, so both stay in step.
 */
package com.telteno.mobile.sync.fullscreen;

import android.support.v4.app.FragmentActivity;
import android.widget.MediaController;

/**
 * The playback controller; the page's other controls show and hide with it.
 */
final class FullScreenMediaController extends MediaController
{
    final MediaControllerListener listener;

    FullScreenMediaController(FragmentActivity activity, MediaControllerListener listener)
    {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void show(int timeout)
    {
        super.show(timeout);
        // When the show timeout runs out, MediaController calls hide(), which is overridden below,
        // so the other controls disappear with it.
        listener.setControlsVisible(true);
    }

    @Override
    public void hide()
    {
        super.hide();
        listener.setControlsVisible(false);
    }
}
