package com.telteno.mobile.sync.dialogs;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.fullscreen.FileFetchListener;
import com.telteno.mobile.sync.util.Logger;

/**
 * Logs how the download of one file ends.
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
    }

    @Override
    public void onFetchProgress(long currentBytes, long totalBytes)
    {
    }
}
