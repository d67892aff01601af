/*
 * Runnable that repeats a fragment's stream URL request, so a retry can run later through a
 * Handler.
 */
package com.telteno.mobile.sync.fullscreen;

/**
 * Asks for the stream URL again.
 */
final class StreamUrlRetryRunnable implements Runnable
{
    final FullScreenAudioFragment fragment;

    StreamUrlRetryRunnable(FullScreenAudioFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // Shows the spinner again and replaces the pending request with a new one.
        fragment.requestStreamUrl();
    }
}
