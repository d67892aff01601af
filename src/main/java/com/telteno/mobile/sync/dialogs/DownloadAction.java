/*
 * Starts one FileFetcher thread per selected item. Each thread writes into the public Downloads
 * folder under the item's name and reports to its own DownloadListener.
 */
package com.telteno.mobile.sync.dialogs;

import android.os.Environment;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.fullscreen.FileFetcher;
import com.telteno.mobile.sync.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Fetches the selected files into the device's download folder, then leaves selection mode.
 */
final class DownloadAction implements Runnable
{
    final MoreOptionsDialogFragment fragment;

    DownloadAction(MoreOptionsDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        for (Object item : fragment.selectedMedia)
        {
            ContentMedia media = (ContentMedia) item;
            try
            {
                // FileOutputStream truncates an existing file of the same name. If the target
                // cannot be opened, the item is logged and skipped, and no thread starts for it.
                new FileFetcher(new DownloadListener(media), media.getFileUrl(), new File(downloads, media.name)).start();
            }
            catch (FileNotFoundException e)
            {
                Logger.error("DownloadAction", "Cannot download " + media.name + ": " + e.getMessage());
            }
        }
        // Runs right after the fetches start, without waiting for them to finish.
        MainActivity.exitSelectionMode();
    }
}
