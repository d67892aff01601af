package com.telteno.mobile.sync.fullscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.telteno.mobile.sync.offline.OfflineMode;

/**
 * Pauses playback when the audio becomes noisy (headphones unplugged), and a stream when the app
 * goes offline.
 */
final class MediaStateReceiver extends BroadcastReceiver
{
    final FullScreenAudioFragment fragment;

    MediaStateReceiver(FullScreenAudioFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                || OfflineMode.ACTION_STATE_CHANGED.equals(intent.getAction()) && OfflineMode.isEnabled() && !fragment.isAvailableLocally())
        {
            fragment.pausePlayback();
        }
    }
}
