package com.telteno.mobile.sync.fullscreen;

/**
 * Told on the main thread how a FileFetcher's download goes.
 */
public interface FileFetchListener
{
    void onFetchCompleted();

    void onFetchFailed(String message);

    void onFetchProgress(long currentBytes, long totalBytes);
}
