/*
 * When the content list is ready, starts a metadata download for each item with the application's
 * backend session, each with its own ContentMetadataCallback.
 */
package com.telteno.mobile.sync;

import com.telteno.mobile.sync.content.ContentItem;
import com.telteno.mobile.sync.content.ContentListListener;
import com.telteno.mobile.sync.metadata.MetadataDownloader;

import java.util.Iterator;
import java.util.List;

final class ContentUpdateListener
    implements ContentListListener
{

    final SyncApplication app;

    ContentUpdateListener(SyncApplication syncapplication)
    {
        app = syncapplication;
    }

    @Override
    public final void onContentListReady(List list)
    {
        // The download call sits in the loop's update clause, so it runs once per item; an empty
        // list starts nothing.
        for(Iterator iterator = list.iterator(); iterator.hasNext(); MetadataDownloader.download((ContentItem)iterator.next(), app.getBackendSession(), new ContentMetadataCallback(this)));
    }
}
