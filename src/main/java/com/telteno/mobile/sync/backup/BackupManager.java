/*
 * Runs backup passes on new threads. A pass uploads photos and videos from the device's camera,
 * pictures and movies folders that are not yet marked as backed up. It then replaces the contacts
 * and messages files in the auto-upload folder for each enabled type, and finally posts a content
 * refresh to the main thread. The held and pending flags, guarded by the instance lock, let hold
 * cut the media uploads short and let resume or runPending start the pass that was put off;
 * uploaded paths are remembered in SessionStore, so a later pass skips them.
 */
package com.telteno.mobile.sync.backup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telteno.mobile.backend.api.BackendClient;
import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.backend.fsio.ContentType;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.backup.contacts.ContactsScanTask;
import com.telteno.mobile.sync.content.RefreshRunnable;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.backup.messages.MessageFolder;
import com.telteno.mobile.sync.backup.messages.MessageScanTask;
import com.telteno.mobile.sync.backup.scan.BackupScanner;
import com.telteno.mobile.sync.backup.scan.ScanJob;
import com.telteno.mobile.sync.backup.scan.ScanResult;
import com.telteno.mobile.sync.backup.scan.ScanTarget;
import com.telteno.mobile.sync.util.Logger;
import com.telteno.mobile.sync.util.SessionStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Auto backup: a pass uploads the enabled types' items into the cloud's auto-upload folder. Each
 * photo and video of the device goes up once; contacts and messages go up as one file each,
 * replacing the previous one. Nothing goes up without a session, and a pass waits while the app is
 * offline or held.
 */
public final class BackupManager implements Runnable
{
    static final String TAG = "BackupManager";
    static final String CONTACTS_FILE = "contacts.vcf";
    static final String MESSAGES_FILE = "messages.txt";

    private final SyncApplication app;
    /**
     * Set by hold and cleared by resume; while set, scheduleBackup starts no thread and the media
     * loop stops before its next file.
     */
    private boolean held;
    /**
     * Records that a pass was skipped or cut short, so that runPending can start a fresh one.
     */
    private boolean pending;

    public BackupManager(SyncApplication app)
    {
        this.app = app;
    }

    /**
     * Runs one backup pass off the main thread; while held, the pass waits for resume.
     */
    public synchronized void scheduleBackup(Context context)
    {
        if (held)
        {
            // No thread is started; the request is only remembered, and resume or runPending
            // starts it later.
            pending = true;
        }
        else
        {
            new Thread(this).start();
        }
    }

    /**
     * Stops a running pass before its next upload, and keeps new ones waiting.
     */
    public synchronized void hold()
    {
        held = true;
    }

    /**
     * Restarts a pass that was held.
     */
    public synchronized void resume()
    {
        held = false;
        // runPending also checks offline mode, so resuming while offline keeps the pass waiting.
        runPending();
    }

    /**
     * Runs a pass that waited, once it is neither held nor offline.
     */
    public synchronized void runPending()
    {
        if (pending && !held && !OfflineMode.isEnabled())
        {
            // Cleared before the thread starts, so a second runPending call does not start a
            // duplicate pass.
            pending = false;
            new Thread(this).start();
        }
    }

    private synchronized boolean stopForHold()
    {
        // Offline mode counts as a hold here. The |= keeps a pending flag that is already set and
        // sets it whenever the pass stops, so a later runPending restarts it.
        boolean wait = held || OfflineMode.isEnabled();
        pending |= wait;
        return wait;
    }

    @Override
    public void run()
    {
        // Without auto backup or a session, the pass ends without marking anything pending; a hold
        // or offline mode marks it pending instead.
        if (!SessionStore.isAutoBackupEnabled() || !SessionStore.hasSession() || stopForHold())
        {
            return;
        }
        String folder = SessionStore.getAutoUploadDirectory();
        BackendClient client = app.getBackendClient();
        client.ensureFolder(folder);
        try
        {
            // If uploadMedia returns early because of a hold, the pass still continues to the
            // contacts and messages steps.
            uploadMedia(client, folder);
            if (SessionStore.isAutoSyncEnabled(ContentType.CONTACTS))
            {
                StringBuilder cards = new StringBuilder();
                for (String name : ContactsScanTask.readContactNames(app))
                {
                    // Each contact becomes a minimal vCard 3.0 entry holding only its display
                    // name, with CRLF line ends; two contacts give two BEGIN/END blocks in one
                    // file.
                    cards.append("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:").append(name).append("\r\nEND:VCARD\r\n");
                }
                replace(client, folder, CONTACTS_FILE, cards.toString());
            }
            if (SessionStore.isAutoSyncEnabled(ContentType.SMS))
            {
                // Inbox lines come before sent lines, joined with newlines. If messages cannot be
                // read, the list is empty and an empty file replaces the previous one.
                replace(client, folder, MESSAGES_FILE,
                        String.join("\n", MessageScanTask.readMessages(app, MessageFolder.INBOX, MessageFolder.SENT)));
            }
        }
        catch (IOException e)
        {
            // An IOException skips the remaining steps of the pass but not the refresh below.
            Logger.error(TAG, "Backup pass failed: " + e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new RefreshRunnable(app.getContentRepository()));
    }

    private void uploadMedia(BackendClient client, String folder) throws IOException
    {
        // Only the enabled image and video types are scanned; with neither enabled, the job has no
        // targets and nothing is uploaded.
        List<ContentType> types = new ArrayList<ContentType>();
        for (ContentType type : new ContentType[] {ContentType.MEDIA_IMAGE, ContentType.MEDIA_VIDEO})
        {
            if (SessionStore.isAutoSyncEnabled(type))
            {
                types.add(type);
            }
        }
        ScanJob job = new ScanJob();
        // scan runs on this thread rather than through start, so no listener is told. countOnly
        // stays false, so the result keeps file lists, and a fresh scanner is never cancelled, so
        // the result is not null.
        job.setTargets(BackupScanner.getScanTargets(types.toArray(new ContentType[0])).toArray(new ScanTarget[0]));
        ScanResult result = new BackupScanner().scan(job);
        for (ContentType type : types)
        {
            for (File file : result.getFiles(type))
            {
                // Checked before each file, so a hold takes effect between uploads, not in the
                // middle of one.
                if (stopForHold())
                {
                    return;
                }
                // setBackedUp runs only after upload returns without throwing, so a failed file
                // stays unmarked; the IOException leaves the loop and reaches the catch in run.
                if (!SessionStore.isBackedUp(file.getPath()))
                {
                    try (InputStream in = new FileInputStream(file))
                    {
                        client.upload(in, file.getName(), folder);
                    }
                    SessionStore.setBackedUp(file.getPath());
                }
            }
        }
    }

    private static void replace(BackendClient client, String folder, String name, String content) throws IOException
    {
        // When no previous file exists, getItem gives null and only the upload runs.
        ContentMedia previous = client.getItem(folder + "/" + name);
        if (previous != null)
        {
            client.delete(previous.path);
        }
        client.upload(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), name, folder);
    }
}
