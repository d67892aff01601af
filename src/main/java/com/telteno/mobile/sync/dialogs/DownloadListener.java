/*
 * FileFetchListener for one item of DownloadAction. Success and failure are logged with the item's
 * name, and a failure also opens DialogActivity with the download error text.
 */
package com.telteno.mobile.sync.dialogs;

import android.content.Context;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.DialogActivity;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.fullscreen.FileFetchListener;
import com.telteno.mobile.sync.util.Logger;

/**
 * Logs how the download of one file ends, and tells the user when it failed.
 */
final class DownloadListener implements FileFetchListener
{
    final ContentMedia media;

    DownloadListener(ContentMedia media)
    {
        this.media = media;
    }

    @Override
    public void onFetchCompleted()
    {
        Logger.info("DownloadAction", "Downloaded " + media.name);
    }

    @Override
    public void onFetchFailed(String message)
    {
        Logger.error("DownloadAction", "Download of " + media.name + " failed: " + message);
        Context context = SyncApplication.getAppContext();
        // Started from the application context, the only context this listener has. The item's
        // name fills the error string's placeholder.
        context.startActivity(DialogActivity.createIntent(context, context.getString(R.string.ACTION_DOWNLOAD_TITLE),
                context.getString(R.string.ERROR_DOWNLOAD_FAILED, media.name), null));
    }

    /**
     * Progress is ignored; only the outcome is reported.
     */
    @Override
    public void onFetchProgress(long currentBytes, long totalBytes)
    {
    }
}
