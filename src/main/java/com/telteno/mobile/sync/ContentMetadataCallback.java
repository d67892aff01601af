/*
 * Receives metadata updates for one content item started by ContentUpdateListener. A null or empty
 * set is only logged; a non-empty set is handed to SyncApplication.access$2400.
 */
package com.telteno.mobile.sync;

import com.telteno.mobile.sync.metadata.MetadataUpdateListener;
import com.telteno.mobile.sync.util.Logger;

import java.util.Set;

final class ContentMetadataCallback
    implements MetadataUpdateListener
{

    final ContentUpdateListener parent;

    ContentMetadataCallback(ContentUpdateListener contentupdatelistener)
    {
        parent = contentupdatelistener;
    }

    @Override
    public final void onMetadataUpdated(Set set)
    {
        if(set == null || set.isEmpty())
            Logger.debug("SyncApplication", "no updated metadata found");
        else
            SyncApplication.access$2400(set);
    }
}
