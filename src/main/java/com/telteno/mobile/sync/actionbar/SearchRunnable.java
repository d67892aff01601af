/*
 * Runs a search after the delay set by SearchQueryListener, so only the last query typed within
 * the delay reaches MainActivity.
 */
package com.telteno.mobile.sync.actionbar;

import android.support.v7.app.ActionBarActivity;

import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.util.Logger;

/**
 * Search runnable for delayed actions:
 *
 */
final class SearchRunnable implements Runnable {
    /**
     * Owning search action.
     */
    final SearchAction owner;

    /**
     * Activity this menu is displayed.
     */
    final ActionBarActivity activity;

    /**
     * Search phrase.
     */
    final String query;

    SearchRunnable(final SearchAction searchAction, final ActionBarActivity activity,
                   final String query) {
        this.owner = searchAction;
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final void run() {
        // A null or finishing activity gets no search, since the delayed run can outlive it.
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        // The cast assumes a MainActivity host. An IllegalStateException from the search is logged
        // instead of crashing the delayed callback, and the query is dropped.
        try {
            // Do actual search:
            ((MainActivity) this.activity).search(this.query);
        } catch (final IllegalStateException e) {
            Logger.error(SearchAction.logTag, "Could not search in current activity state.");
        }

    }
}
