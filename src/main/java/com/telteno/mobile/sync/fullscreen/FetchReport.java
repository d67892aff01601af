package com.telteno.mobile.sync.fullscreen;

/**
 * Delivers one FileFetcher report on the main thread: progress, completion (no bytes) or failure
 * (a message).
 */
final class FetchReport implements Runnable
{
    final FileFetchListener listener;
    final String error;
    final long currentBytes;
    /**
     * May be -1 when the server gave no content length.
     */
    final long totalBytes;

    FetchReport(FileFetchListener listener, String error, long currentBytes, long totalBytes)
    {
        this.listener = listener;
        this.error = error;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public void run()
    {
        // Failure takes priority. FileFetcher posts progress only with currentBytes above 0, for
        // example 4096 and then 5096, and posts completion as -1.
        if (error != null)
        {
            listener.onFetchFailed(error);
        }
        else if (currentBytes < 0)
        {
            listener.onFetchCompleted();
        }
        else
        {
            listener.onFetchProgress(currentBytes, totalBytes);
        }
    }
}
