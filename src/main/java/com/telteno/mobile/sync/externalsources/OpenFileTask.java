package com.telteno.mobile.sync.externalsources;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.telteno.mobile.sync.util.MediaUtils;

/**
 * Builds the intent that opens the downloader's complete local copy off the main thread, and
 * reports it on the main thread unless the task or the download was cancelled.
 */
final class OpenFileTask implements Runnable
{
    final OpenWithDownloader downloader;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private Intent intent;

    OpenFileTask(OpenWithDownloader downloader)
    {
        this.downloader = downloader;
    }

    void execute(Void... unused)
    {
        new Thread(this).start();
    }

    void cancel(boolean interrupt)
    {
        cancelled = true;
    }

    @Override
    public void run()
    {
        if (intent == null)
        {
            intent = MediaUtils.createOpenIntent(downloader.media, MediaUtils.getContentUri(downloader.context, downloader.localFile));
            handler.post(this);
        }
        else if (!cancelled && !downloader.cancelled && downloader.listener != null)
        {
            downloader.intent = intent;
            downloader.listener.onIntentReady(intent);
        }
    }
}
