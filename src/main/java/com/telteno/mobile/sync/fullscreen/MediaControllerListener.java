package com.telteno.mobile.sync.fullscreen;

import android.widget.MediaController;

/**
 * What the on-screen controller drives: playback, and whether the rest of the page's controls
 * show with it.
 */
interface MediaControllerListener extends MediaController.MediaPlayerControl
{
    void setControlsVisible(boolean visible);
}
