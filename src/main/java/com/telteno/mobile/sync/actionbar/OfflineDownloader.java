/*
 * Downloads each non-folder item of a selection into the application's file cache on the thread
 * that runs it, then posts a content refresh to the main thread. OfflineAction passes it a fresh
 * HashSet copy of the selection and starts it on a new thread, so the action can clear the
 * selection at once while the downloads go on.
 */
package com.telteno.mobile.sync.actionbar;

import android.os.Handler;
import android.os.Looper;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.content.RefreshRunnable;
import com.telteno.mobile.sync.util.Logger;

import java.io.IOException;
import java.util.Set;

/**
 * Downloads the files of a selection into the file cache, then has the screens reload.
 */
final class OfflineDownloader implements Runnable {
    /**
     * The items to keep; run iterates it once.
     */
    final Set<ContentMedia> selection;

    OfflineDownloader(final Set<ContentMedia> selection) {
        this.selection = selection;
    }

    @Override
    public final void run() {
        final SyncApplication app = (SyncApplication) SyncApplication.getAppContext();
        // Folders are skipped without touching their contents, and a failed download is only
        // logged, so one IOException does not stop the rest of the selection.
        for (final ContentMedia media : selection) {
            if (!media.isFolder()) {
                try {
                    app.getFileCache().download(media);
                } catch (final IOException e) {
                    Logger.error(ActionBarAction.TAG, "Could not keep " + media.name + " offline: " + e.getMessage());
                }
            }
        }
        // Posted once, after the loop, whether or not any download failed.
        new Handler(Looper.getMainLooper()).post(new RefreshRunnable(app.getContentRepository()));
    }
}
