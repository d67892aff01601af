package com.telteno.mobile.sync.externalsources;

import android.os.Handler;
import android.os.Looper;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.util.StreamUtils;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a shared item from its download URL to the target path off the main thread; the
 * callback gets the outcome on the main thread unless the task was cancelled.
 */
final class SuperCloudDownloadTask implements Runnable
{
    final String targetPath;
    final SuperCloudDownloadCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private String url;
    private boolean done;
    private String error;

    SuperCloudDownloadTask(ContentMedia media, String targetPath, SuperCloudDownloadCallback callback)
    {
        this.targetPath = targetPath;
        this.callback = callback;
    }

    void execute(String downloadUrl)
    {
        url = downloadUrl;
        new Thread(this).start();
    }

    void cancel(boolean interrupt)
    {
        cancelled = true;
    }

    @Override
    public void run()
    {
        if (!done)
        {
            try
            {
                StreamUtils.download(url, new File(targetPath));
            }
            catch (IOException e)
            {
                error = String.valueOf(e.getMessage());
            }
            done = true;
            handler.post(this);
        }
        else if (!cancelled)
        {
            callback.onDownloadFinished(error);
        }
    }
}
