package com.telteno.mobile.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telteno.mobile.sync.fullscreen.FullScreenActivity;
import com.telteno.mobile.sync.fullscreen.StreamingController;
import com.telteno.mobile.sync.messages.MessagesFragment;
import com.telteno.mobile.sync.util.Logger;

/**
 * Routes streaming, messages, pause/resume and media-mount broadcasts to the application.
 */
final class SyncBroadcastReceiver extends BroadcastReceiver
{

    final SyncApplication app;

    private SyncBroadcastReceiver(SyncApplication syncapplication)
    {
        super();
        app = syncapplication;
    }

    /**
     * The byte argument is ignored. This constructor just delegates.
     */
    SyncBroadcastReceiver(SyncApplication syncapplication, byte byte0)
    {
        this(syncapplication);
    }

    /**
     * Covers the four app actions handled in onReceive. MEDIA_MOUNTED needs the separate filter
     * below.
     */
    public static IntentFilter createStreamingFilter()
    {
        IntentFilter intentfilter = new IntentFilter(FullScreenActivity.ACTION_EXIT);
        intentfilter.addAction(MessagesFragment.ACTION_CLOSED);
        intentfilter.addAction(SyncApplication.ACTION_PAUSE_SYNC);
        intentfilter.addAction(SyncApplication.ACTION_RESUME_SYNC);
        return intentfilter;
    }

    public static IntentFilter createMediaFilter()
    {
        IntentFilter intentfilter = new IntentFilter();
        // MEDIA_MOUNTED intents carry a file URI. A filter without the "file" data scheme would
        // not match them.
        intentfilter.addAction("android.intent.action.MEDIA_MOUNTED");
        intentfilter.addDataScheme("file");
        return intentfilter;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        Logger.debug("SyncApplication", (new StringBuilder("SyncApplicationBroadcastReceiver.onReceive ")).append(s).toString());
        // A null action would throw here.
        if(s.equals(FullScreenActivity.ACTION_EXIT))
        {
            // Exiting full screen while streaming takes the same path as ACTION_PAUSE_SYNC.
            // Otherwise sync resumes.
            if(StreamingController.getInstance().isStreaming())
            {
                Logger.debug("SyncApplication", (new StringBuilder("Got ")).append(s).append(", streaming").toString());
                app.pauseSync();
            } else
            {
                Logger.debug("SyncApplication", (new StringBuilder("Got ")).append(s).append(", not streaming").toString());
                app.resumeSync();
            }
        } else
        if(s.equals("android.intent.action.MEDIA_MOUNTED"))
            app.onMediaMounted();
        else
        if(s.equals(MessagesFragment.ACTION_CLOSED))
            app.resumeSync();
        else
        if(s.equals(SyncApplication.ACTION_PAUSE_SYNC))
            app.pauseSync();
        else
        if(s.equals(SyncApplication.ACTION_RESUME_SYNC))
            app.resumeSync();
        else
            Logger.error("SyncApplication", "Unhandled broadcast received.");
    }
}
