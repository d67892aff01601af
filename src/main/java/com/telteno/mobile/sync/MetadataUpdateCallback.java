/*
 * Metadata listener bound to the application that logs when a null or empty set arrives and
 * otherwise passes the set to SyncApplication.access$2400.
 */
package com.telteno.mobile.sync;

import com.telteno.mobile.sync.metadata.MetadataUpdateListener;
import com.telteno.mobile.sync.util.Logger;

import java.util.Set;

final class MetadataUpdateCallback
    implements MetadataUpdateListener
{

    final SyncApplication app;

    MetadataUpdateCallback(SyncApplication syncapplication)
    {
        app = syncapplication;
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
