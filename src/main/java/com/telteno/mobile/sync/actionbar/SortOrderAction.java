/*
 * Menu action that opens the sort options dialog. configure() shows it only in MainActivity with
 * nothing selected and a grouped grid fragment whose sorting is enabled. The item's title is set
 * from that fragment's arguments to name the current sort.
 */
package com.telteno.mobile.sync.actionbar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.dialogs.SortOptionsDialogFragment;
import com.telteno.mobile.sync.groupedgrid.GroupedGridFragment;

/**
 * Allows you to access sort order selector from action bar, for MainActivity, when
 * there is no selected items.
 */
public final class SortOrderAction extends ActionBarAction {

    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_sort_order;
    }

    @Override
    public final boolean perform(final FragmentActivity activity) {

        // Launch sort options dialog.
        SortOptionsDialogFragment.show(activity);

        return true;
    }
    
    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        super.configure(menu, activity);

        // Any other host, or any selection at all, hides the action.
        if (activity instanceof MainActivity 
                && getSelection(activity).isEmpty()) {
            final Fragment currentFragment = ((MainActivity) activity).getCurrentFragment();
            // Non-grid fragments, and grids with sorting disabled, also hide it.
            if (null != currentFragment
                    && currentFragment instanceof GroupedGridFragment
                    && !((GroupedGridFragment) currentFragment).isSortDisabled()) {

                final Bundle args = currentFragment.getArguments();

                // The title comes from the fragment's arguments, so it names the sort order
                // currently in use there.
                final String sortText = SortOptionsDialogFragment.getSortTitle(args);
                menu.findItem(R.id.action_bar_sort_order).setTitle(sortText);
            } else {
                visible = false;
            }
        } else {
            visible = false;
        }
    }
}
