/*
 * Binds the action_bar_cancel item to clearing the current selection, and returns true to mark the
 * tap as handled.
 */
package com.telteno.mobile.sync.actionbar;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.R;

/**
 * Leaves selection mode.
 */
public final class CancelAction extends ActionBarAction {

    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_cancel;
    }

    @Override
    public final boolean perform(final FragmentActivity activity) {
        clearSelection(activity);
        return true;
    }

    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        super.configure(menu, activity);
        // Hidden on any screen other than MainActivity, and on MainActivity outside selection
        // mode; otherwise the visibility from super.configure stands.
        if (!(activity instanceof MainActivity) || !MainActivity.isSelectionMode()) {
            visible = false;
        }
    }
}
