/*
 * Broadcast receiver that turns app and system broadcasts into pause or resume calls on the
 * application. Two static factories build the filters it is registered with: one for full-screen
 * exit, messages closed and the pause and resume actions, and one for media mounted with a file
 * data scheme.
 */
package com.telteno.mobile.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telteno.mobile.sync.fullscreen.FullScreenActivity;
import com.telteno.mobile.sync.fullscreen.StreamingController;
import com.telteno.mobile.sync.messages.MessagesFragment;
import com.telteno.mobile.sync.util.Logger;

final class SyncBroadcastReceiver extends BroadcastReceiver
{

    final SyncApplication app;

    SyncBroadcastReceiver(SyncApplication app)
    {
        this.app = app;
    }

    public static IntentFilter createStreamingFilter()
    {
        IntentFilter filter = new IntentFilter(FullScreenActivity.ACTION_EXIT);
        filter.addAction(MessagesFragment.ACTION_CLOSED);
        filter.addAction(SyncApplication.ACTION_PAUSE_SYNC);
        filter.addAction(SyncApplication.ACTION_RESUME_SYNC);
        return filter;
    }

    public static IntentFilter createMediaFilter()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media mounted broadcasts carry a file URI for the mount path, so without this scheme the
        // filter would not match them.
        filter.addDataScheme("file");
        return filter;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Logger.debug("SyncApplication", "SyncApplicationBroadcastReceiver.onReceive " + action);
        if(action.equals(FullScreenActivity.ACTION_EXIT))
        {
            // Leaving full screen keeps sync paused while streaming continues and resumes it
            // otherwise.
            if(StreamingController.getInstance().isStreaming())
            {
                Logger.debug("SyncApplication", "Got " + action + ", streaming");
                app.pauseSync();
            } else
            {
                Logger.debug("SyncApplication", "Got " + action + ", not streaming");
                app.resumeSync();
            }
        } else
        if(action.equals(Intent.ACTION_MEDIA_MOUNTED))
            app.onMediaMounted();
        else
        if(action.equals(MessagesFragment.ACTION_CLOSED))
            app.resumeSync();
        else
        if(action.equals(SyncApplication.ACTION_PAUSE_SYNC))
            app.pauseSync();
        else
        if(action.equals(SyncApplication.ACTION_RESUME_SYNC))
            app.resumeSync();
        else
            Logger.error("SyncApplication", "Unhandled broadcast received.");
    }
}
