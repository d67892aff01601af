package com.telteno.mobile.sync.actionbar;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.util.Logger;

/**
 * Search action. Performs searches from query dialog.
 *
 */
public class SearchAction extends ActionBarAction {
    static final String logTag = SearchAction.class.getSimpleName();

    /**
     * Delayed runnable for preventing search flooding.
     */
    Runnable pendingSearch;

    /**
     * Handler used to delay special actions that would cause flooding.
     */
    final Handler handler = new Handler();

    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_search;
    }

    /**
     * Search is activated through the action view, so nothing is performed here.
     */
    @Override
    public final boolean perform(final FragmentActivity activity) {
        // The item expands its search view instead, so false tells the caller nothing was
        // performed.
        return false;
    }

    /**
     * Sets up the search view when the action is shown.
     */
    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        super.configure(menu, activity);

        final MenuItem menuItem = menu.findItem(R.id.action_bar_search);
        // Only MainActivity outside selection mode shows search. Elsewhere the item is also
        // collapsed so it does not stay expanded while hidden.
        if (!isMainOutsideSelectionMode(activity)) {
            visible = false;
            menuItem.collapseActionView();
        } else {
            final SearchView sv = (SearchView) menuItem.getActionView();
            // With no action view, visible stays true from the base class and no listeners are
            // set.
            if (sv == null) {
                Logger.debug(logTag, "Attempted to configure when SearchView is null");
                return;
            }

            // Configure the search info and add any event listeners...
            sv.setOnQueryTextListener(new SearchQueryListener(this, activity));
            MenuItemCompat.setOnActionExpandListener(menuItem, new SearchExpandListener(this, activity));

            // isMainOutsideSelectionMode() guarantees MainActivity here. The view follows the
            // activity's search state and restores the query without submitting it.
            if (!((MainActivity) activity).isSearchActive()) {
                menuItem.collapseActionView();
            } else {
                menuItem.expandActionView();
                sv.setQuery(((MainActivity) activity).getSearchQuery(), false);
            }
        }
    }
}
