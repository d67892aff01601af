/*
 * Builds one text from the current group's selection, one "name: link" line per item, and hands it
 * to the system share chooser as plain text. The callback fires right after the chooser is
 * started, not after the user picks a target.
 */
package com.telteno.mobile.sync.share;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;

/**
 * Sends the selected items' names and links through Android's share chooser.
 */
public final class Share
{
    private final FragmentActivity activity;
    private final ShareCallback callback;

    public Share(FragmentActivity activity, ShareCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
    }

    public void show()
    {
        long group = ((SyncApplication) activity.getApplication()).getCurrentGroup();
        StringBuilder text = new StringBuilder();
        for (ContentMedia media : SyncApplication.getSelectionManager().getSelected(group))
        {
            text.append(media.name).append(": ").append(media.getFileUrl()).append('\n');
        }
        // trim drops the last line's newline, so a single selected item gives just "name: link".
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.SHARE_TITLE)));
        callback.onShareComplete();
    }
}
