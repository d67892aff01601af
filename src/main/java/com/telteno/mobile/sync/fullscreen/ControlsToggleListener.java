package com.telteno.mobile.sync.fullscreen;

import android.view.View;

/**
 * A tap on the page shows the controls, or hides them when they show.
 */
final class ControlsToggleListener implements View.OnClickListener
{
    final FullScreenMediaFragment fragment;

    ControlsToggleListener(FullScreenMediaFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        if (fragment.mediaController.isShowing())
        {
            fragment.mediaController.hide();
        }
        else
        {
            fragment.showControls();
        }
    }
}
