package com.telteno.mobile.sync.externalsources;

/**
 * Hands the outcome of a shared item's download to OpenWithDownloader.
 */
final class SuperCloudDownloadCallback
{
    final OpenWithDownloader downloader;

    SuperCloudDownloadCallback(OpenWithDownloader downloader)
    {
        this.downloader = downloader;
    }

    void onDownloadFinished(String error)
    {
        if (error == null)
        {
            downloader.onFetchCompleted();
        }
        else
        {
            downloader.onFetchFailed(error);
        }
    }
}
