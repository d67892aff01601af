/*
 * The target file is opened on the caller's thread, then a new thread copies the response into it.
 * For each chunk read it posts a FetchReport to the main thread, then one for completion or one
 * for failure. cancel only sets a flag that the read loop checks.
 */
package com.telteno.mobile.sync.fullscreen;

import android.os.Handler;
import android.os.Looper;

import com.telteno.mobile.sync.util.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a URL into a file off the main thread, reporting progress and the outcome.
 */
public final class FileFetcher implements Runnable
{
    private final FileFetchListener listener;
    private final String url;
    private final File target;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OutputStream out;
    private volatile boolean cancelled;

    public FileFetcher(FileFetchListener listener, String url, File target)
    {
        this.listener = listener;
        this.url = url;
        this.target = target;
    }

    /**
     * Opens the target file, then downloads into it.
     */
    public void start() throws FileNotFoundException
    {
        target.getParentFile().mkdirs();
        // If the file cannot be opened, start throws and no thread runs, so the listener hears
        // nothing.
        out = new FileOutputStream(target);
        new Thread(this).start();
    }

    public void cancel()
    {
        cancelled = true;
    }

    @Override
    public void run()
    {
        // The stream opened in start is closed here on every path, including cancel.
        try (OutputStream file = out)
        {
            URLConnection connection = new URL(url).openConnection();
            // This is -1 when the server sends no length, and it is passed on unchanged.
            long total = connection.getContentLengthLong();
            long done = 0;
            byte[] buffer = new byte[StreamUtils.BUFFER_SIZE];
            try (InputStream in = connection.getInputStream())
            {
                for (int n; !cancelled && (n = in.read(buffer)) > 0;)
                {
                    file.write(buffer, 0, n);
                    done += n;
                    handler.post(new FetchReport(listener, null, done, total));
                }
            }
            // After a cancel, neither completion nor failure is posted.
            if (!cancelled)
            {
                handler.post(new FetchReport(listener, null, -1, total));
            }
        }
        catch (IOException e)
        {
            // A failed download leaves no file behind.
            target.delete();
            // String.valueOf turns a null exception message into text, so FetchReport still sees a
            // failure.
            handler.post(new FetchReport(listener, String.valueOf(e.getMessage()), -1, -1));
        }
    }
}
