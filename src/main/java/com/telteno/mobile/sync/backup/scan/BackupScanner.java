/*
 * Walks device media folders recursively and records each file whose name-derived MIME type
 * matches a target's content type. start posts a STARTED report, runs scan on a new thread, and
 * posts FINISHED or CANCELLED with the result. scan can also run directly on the caller's thread,
 * as in BackupManager. The volatile cancelled flag is checked before each file, so cancel stops
 * the walk from any thread.
 */
package com.telteno.mobile.sync.backup.scan;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.telteno.mobile.backend.fsio.ContentType;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the device's photo and video folders off the main thread and reports to the job's
 * listener on the main thread.
 */
public final class BackupScanner implements Runnable
{
    /**
     * Reports go through this handler, so listeners are called on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    /**
     * Set by start before the thread launches; run then reads it.
     */
    private ScanJob job;

    /**
     * Photos are searched in the camera and pictures folders, videos in the camera and movies
     * folders.
     */
    public static List<ScanTarget> getScanTargets(ContentType[] types)
    {
        List<ScanTarget> targets = new ArrayList<ScanTarget>();
        for (ContentType type : types)
        {
            // Each type gets two targets: DCIM, plus PICTURES for images or MOVIES for any other
            // type. With both types, DCIM is walked twice, and a file is recorded only under the
            // type its name matches.
            targets.add(new ScanTarget(type, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)));
            targets.add(new ScanTarget(type, Environment.getExternalStoragePublicDirectory(
                    type == ContentType.MEDIA_IMAGE ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES)));
        }
        return targets;
    }

    public void start(ScanJob scanJob)
    {
        job = scanJob;
        // Posted before the thread starts, so STARTED is queued ahead of the FINISHED or CANCELLED
        // report.
        handler.post(new ScanReport(this, job.listener, ScanReport.STARTED, null));
        new Thread(this).start();
    }

    public void cancel()
    {
        cancelled = true;
    }

    boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Runs the scan on the calling thread and returns what it found; null when cancelled.
     */
    public ScanResult scan(ScanJob scanJob)
    {
        ScanResult result = new ScanResult();
        for (ScanTarget target : scanJob.targets)
        {
            // keep is the inverse of countOnly, so a count-only job records counts and sizes but
            // no file lists.
            if (!collect(target.type, target.directory, result, !scanJob.countOnly))
            {
                return null;
            }
        }
        return result;
    }

    @Override
    public void run()
    {
        ScanResult result = scan(job);
        // A null from scan means it was cancelled; ScanReport also turns FINISHED into a cancel if
        // cancel came after the scan ended.
        handler.post(new ScanReport(this, job.listener, result == null ? ScanReport.CANCELLED : ScanReport.FINISHED, result));
    }

    private boolean collect(ContentType type, File directory, ScanResult result, boolean keep)
    {
        File[] files = directory.listFiles();
        if (files == null)
        {
            // A missing or unreadable directory, for which listFiles gives null, is skipped rather
            // than ending the scan, unless the scan was cancelled.
            return !cancelled;
        }
        for (File file : files)
        {
            if (cancelled)
            {
                return false;
            }
            if (file.isDirectory())
            {
                if (!collect(type, file, result, keep))
                {
                    return false;
                }
            }
            else if (type == typeOf(file))
            {
                result.add(type, file, keep);
            }
        }
        return true;
    }

    private static ContentType typeOf(File file)
    {
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        // For example, photo.jpg guesses image/jpeg and counts as an image, while a name with no
        // known extension gives null and matches no target type.
        return mime == null ? null : mime.startsWith("image/") ? ContentType.MEDIA_IMAGE
                : mime.startsWith("video/") ? ContentType.MEDIA_VIDEO : null;
    }
}
