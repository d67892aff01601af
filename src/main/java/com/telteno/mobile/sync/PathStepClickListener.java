/*
 * One instance is attached to each clickable step; on a tap it looks the stored path up in the
 * application's content repository and passes the item to the control's listener as read at tap
 * time.
 */
package com.telteno.mobile.sync;

import android.view.View;

import com.telteno.mobile.backend.fsio.ContentMedia;

/**
 * Reports the folder of a tapped path step to the path view's listener.
 */
final class PathStepClickListener implements View.OnClickListener
{
    final PathViewControl control;
    final String path;

    PathStepClickListener(PathViewControl control, String path)
    {
        this.control = control;
        this.path = path;
    }

    @Override
    public void onClick(View v)
    {
        ContentMedia folder = ((SyncApplication) SyncApplication.getAppContext()).getContentRepository().getItem(path);
        // Nothing happens when the repository has no item at that path or no listener has been
        // set.
        if (folder != null && control.listener != null)
        {
            control.listener.showMedia(folder);
        }
    }
}
