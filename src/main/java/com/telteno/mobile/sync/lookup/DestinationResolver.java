package com.telteno.mobile.sync.lookup;

import com.telteno.mobile.backend.api.BackendClient;
import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.backend.fsio.model.SyncDestination;
import com.telteno.mobile.sync.SyncApplication;

/**
 * Finds the cloud's destination folders: the top-level folders uploads go to.
 */
public final class DestinationResolver
{
    private DestinationResolver()
    {
    }

    /**
     * The destination of a cloud path, or null when the cloud has no such folder.
     */
    public static SyncDestination findDestination(String path, BackendClient session)
    {
        ContentMedia folder = session.getItem(path);
        return folder == null || !folder.isFolder() ? null : new SyncDestination(folder);
    }

    /**
     * The destination with the given id (its path).
     */
    public static SyncDestination resolve(String destinationId)
    {
        return findDestination(destinationId, ((SyncApplication) SyncApplication.getAppContext()).getSession());
    }
}
