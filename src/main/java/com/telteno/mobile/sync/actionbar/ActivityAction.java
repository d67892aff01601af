/*
 * Binds the action_bar_activity menu item and reports a tap as not handled by returning false.
 */
package com.telteno.mobile.sync.actionbar;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.telteno.mobile.sync.R;

/**
 * Always hidden; performs nothing.
 */
public final class ActivityAction extends ActionBarAction {

    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_activity;
    }

    @Override
    public final boolean perform(final FragmentActivity activity) {
        return false;
    }

    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        super.configure(menu, activity);
        // Set after super.configure, so it overrides whatever visibility the base class chose.
        visible = false;
    }
}
