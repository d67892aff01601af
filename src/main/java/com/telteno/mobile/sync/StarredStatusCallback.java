/*
 * Completes a batch star toggle sent to the backend. On success it writes each file's new starred
 * flag to the database and tracks add and remove analytics events; on failure it tracks the failed
 * variants instead. In both cases the pending files are then removed from the application's
 * pendingStarToggles.
 */
package com.telteno.mobile.sync;

import com.telteno.mobile.analytics.Analytics;
import com.telteno.mobile.analytics.AnalyticsEvent;
import com.telteno.mobile.backend.api.BackendResult;
import com.telteno.mobile.backend.api.BackendResultListener;
import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.favorites.FavoriteStateUpdater;
import com.telteno.mobile.sync.util.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StarredStatusCallback
    implements BackendResultListener
{

    final SyncApplication app;
    /**
     * Maps each ContentMedia to its target starred value; its keys drive both the database update
     * and the logged file count.
     */
    final Map starStates;
    final List addedFavorites;
    final List removedFavorites;
    final Set pendingFiles;

    StarredStatusCallback(SyncApplication syncapplication, Map map, List list, List list1, Set set)
    {
        app = syncapplication;
        starStates = map;
        addedFavorites = list;
        removedFavorites = list1;
        pendingFiles = set;
    }

    @Override
    public final void onResult(BackendResult backendresult)
    {
        if(backendresult.isSuccessful())
        {
            Logger.debug("SyncApplication", (new StringBuilder("toggleStarredStatus successful for ")).append(starStates.keySet().size()).append(" files").toString());
            ContentMedia contentmedia;
            // The database write sits in the loop's update clause and runs after the body reads
            // the media, so each key is written once with its mapped Boolean; a null value would
            // throw on unboxing.
            for(Iterator iterator = starStates.keySet().iterator(); iterator.hasNext(); FavoriteStateUpdater.updateStarred(contentmedia.id, ((Boolean)starStates.get(contentmedia)).booleanValue(), app.getDatabase()))
                contentmedia = (ContentMedia)iterator.next();

            // Events are tracked only for non-empty lists, so a batch that only adds favorites
            // sends no remove event.
            if(addedFavorites.size() > 0)
                Analytics.track(AnalyticsEvent.ADD_FAVORITE, addedFavorites);
            if(removedFavorites.size() > 0)
                Analytics.track(AnalyticsEvent.REMOVE_FAVORITE, removedFavorites);
        } else
        {
            Logger.debug("SyncApplication", (new StringBuilder("toggleStarredStatus failed for ")).append(starStates.keySet().size()).append(" files").toString());
            if(addedFavorites.size() > 0)
                Analytics.track(AnalyticsEvent.ADD_FAVORITE_FAILED, addedFavorites);
            if(removedFavorites.size() > 0)
                Analytics.track(AnalyticsEvent.REMOVE_FAVORITE_FAILED, removedFavorites);
        }
        // Runs after either branch, clearing entries by media id whether the request succeeded or
        // failed.
        for(Iterator iterator1 = pendingFiles.iterator(); iterator1.hasNext(); app.pendingStarToggles.remove(((ContentMedia)iterator1.next()).id));
    }
}
