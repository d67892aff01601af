package com.telteno.mobile.sync.actionbar;

import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;

import com.telteno.mobile.sync.util.Logger;

/**
 * Listener for Search text changes. Searches are delayed so that
 * rapid typing triggers only one search.
 */
final class SearchQueryListener implements SearchView.OnQueryTextListener {
    /**
     * Owning search action.
     */
    final SearchAction owner;

    /**
     * Activity this menu is displayed.
     */
    final ActionBarActivity activity;

    SearchQueryListener(final SearchAction searchAction, final ActionBarActivity activity) {
        this.owner = searchAction;
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(final String query) {
        // Called when final Search action is performed:
        Logger.debug(SearchAction.logTag, "Final search: " + query);

        // Simple verify for query string length:
        if (query==null || query.length() > 100) {
            // A null query or one longer than 100 characters is ignored but still reported as
            // handled.
            return true;
        }
        // Remove any pending search and restart delay:
        if (this.owner.pendingSearch != null) {
            // This clears every callback on the search handler, not just the pending search.
            this.owner.handler.removeCallbacksAndMessages(null);
            this.owner.pendingSearch = null;
        }
        this.owner.pendingSearch = new SearchRunnable(this.owner, this.activity, query);
        // Submitting waits the same 500 ms as typing. A later keystroke within that time cancels
        // this search.
        this.owner.handler.postDelayed(this.owner.pendingSearch,
                500L);

        return true;
    }

    @Override
    public final boolean onQueryTextChange(final String query) {
        // Called with every new character entered into search query:
        Logger.debug(SearchAction.logTag, "Partial search: " + query);

        // Simple verify for query string length:
        if (query == null || query.length() > 100) {
            // Same 100 character limit as on submit.
            return true;
        }
        // Remove any pending search and restart delay:
        if (this.owner.pendingSearch != null) {
            this.owner.handler.removeCallbacksAndMessages(null);
            // Each keystroke restarts the 500 ms wait. For example, typing three characters 100 ms
            // apart runs one search about 500 ms after the last one.
            this.owner.pendingSearch = null;
        }
        this.owner.pendingSearch = new SearchRunnable(this.owner, this.activity, query);
        this.owner.handler.postDelayed(this.owner.pendingSearch,
                500L);

        return true;
    }
}
