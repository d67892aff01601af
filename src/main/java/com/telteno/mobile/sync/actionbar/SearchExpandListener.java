package com.telteno.mobile.sync.actionbar;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.telteno.mobile.sync.MainActivity;

/**
 * Listener for expanding/collapsing search visibility.
 */
final class SearchExpandListener implements
        MenuItemCompat.OnActionExpandListener {
    /**
     * Owning search action.
     */
    final SearchAction owner;

    /**
     * Activity this menu is displayed.
     */
    final ActionBarActivity activity;

    SearchExpandListener(final SearchAction searchAction, final ActionBarActivity activity) {
        this.owner = searchAction;
        this.activity = activity;
    }

    /**
     * Always allows expanding.
     */
    @Override
    public final boolean onMenuItemActionExpand(final MenuItem item) {
        return true;
    }

    /**
     * Closes the search in MainActivity unless it already reports closing, so a close in progress
     * is not started again. The cast holds because these listeners are only attached in
     * MainActivity.
     */
    @Override
    public final boolean onMenuItemActionCollapse(final MenuItem item) {
        // When the search view collapses, close the search in MainActivity:
        if (!MainActivity.isSearchClosing()) {
            ((MainActivity) this.activity).closeSearch();
        }
        return true;
    }
}
