/*
 * Wraps BackendClient for the screens. Listings and single lookups come back with each file's
 * cached copy attached. Every change ends by running the registered listeners so the screens
 * reload, and a failed path in a batch is only logged.
 */
package com.telteno.mobile.sync.content;

import com.telteno.mobile.backend.api.BackendClient;
import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud's content as the screens show it: listings with the device's copies marked, and the
 * changes the user makes, after which every screen that listens reloads.
 */
public final class ContentRepository
{
    public static final String ROOT_PATH = "/";
    public static final String COLLECTIONS_PATH = "/" + BackendClient.COLLECTIONS;
    public static final String GROUP_SPACES_PATH = "/" + BackendClient.GROUP_SPACES;
    static final String TAG = "ContentRepository";

    private final BackendClient client;
    /**
     * Listeners run in the order they were added. Adding the same Runnable twice runs it twice,
     * and remove drops only one occurrence.
     */
    private final List<Runnable> listeners = new ArrayList<Runnable>();

    public ContentRepository(BackendClient client)
    {
        this.client = client;
    }

    public MediaList list(String folderPath)
    {
        MediaList items = new MediaList();
        for (ContentMedia media : client.list(folderPath))
        {
            items.add(withLocalCopy(media));
        }
        return items;
    }

    /** The item at the path, or null when the cloud has none. */
    public ContentMedia getItem(String path)
    {
        ContentMedia media = client.getItem(path);
        return media == null ? null : withLocalCopy(media);
    }

    /**
     * Changes the passed object and returns it. A file whose cached copy exists on disk gets that
     * copy's path; folders and uncached files come back unchanged.
     */
    private static ContentMedia withLocalCopy(ContentMedia media)
    {
        File copy = ((SyncApplication) SyncApplication.getAppContext()).getFileCache().getFileFor(media);
        if (!media.isFolder() && copy.isFile())
        {
            media.setLocalPath(copy.getPath());
        }
        return media;
    }

    public void addListener(Runnable listener)
    {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener)
    {
        listeners.remove(listener);
    }

    /**
     * Tells every listening screen to reload what it shows.
     */
    public void refresh()
    {
        // Iterates over a copy, so a listener may add or remove listeners while it runs without
        // breaking the loop.
        for (Runnable listener : new ArrayList<Runnable>(listeners))
        {
            listener.run();
        }
    }

    /**
     * The cloud gets its collections and group spaces when they are first needed.
     */
    public void prepareCollections()
    {
        // The single | makes both folders get ensured even when the first call already reports a
        // change. The screens refresh once if either call returned true.
        if (client.ensureFolder(COLLECTIONS_PATH) | client.ensureFolder(GROUP_SPACES_PATH))
        {
            refresh();
        }
    }

    /**
     * Each path is tried on its own, and a failure is only logged. The screens reload once after
     * the whole batch, even if every path failed.
     */
    public void moveToTrash(String[] paths)
    {
        for (String path : paths)
        {
            try
            {
                client.moveToTrash(path);
            }
            catch (IOException e)
            {
                Logger.error(TAG, "Could not move " + path + " to trash: " + e.getMessage());
            }
        }
        refresh();
    }

    public void delete(String[] paths)
    {
        for (String path : paths)
        {
            try
            {
                client.delete(path);
            }
            catch (IOException e)
            {
                Logger.error(TAG, "Could not delete " + path + ": " + e.getMessage());
            }
        }
        refresh();
    }

    public void removeItems(List<Long> itemIds)
    {
        List<String> paths = new ArrayList<String>();
        for (Long id : itemIds)
        {
            String path = BackendClient.pathOf(id);
            // Ids that BackendClient.pathOf cannot map are skipped silently. An empty result still
            // reaches delete, which then only refreshes.
            if (path != null)
            {
                paths.add(path);
            }
        }
        delete(paths.toArray(new String[0]));
    }
}
