package com.telteno.mobile.sync.fullscreen;

/**
 * Ends a seek that paused playback: playback goes on and the controller shows.
 */
final class SeekCompleteRunnable implements Runnable
{
    final FullScreenAudioFragment fragment;

    SeekCompleteRunnable(FullScreenAudioFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        FullScreenAudioFragment.clearSeekPaused(fragment);
        fragment.start();
        FullScreenAudioFragment.showMediaController(fragment);
    }
}
