package com.telteno.mobile.sync.fullscreen;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the bound player service to the page, which then loads its media.
 */
final class PlayerServiceConnection implements ServiceConnection
{
    final FullScreenAudioFragment fragment;

    PlayerServiceConnection(FullScreenAudioFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        // The cast holds because LocalBinder is handed out by a service running in this process.
        fragment.playerService = ((MediaPlayerService.LocalBinder) binder).getService();
        fragment.playerService.setObserver(fragment);
        // Loading needs playerService, so it runs after the two lines above set it and register
        // the observer.
        FullScreenAudioFragment.loadSource(fragment);
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // Called when the service's process dies, not on a normal unbind.
        fragment.playerService = null;
    }
}
