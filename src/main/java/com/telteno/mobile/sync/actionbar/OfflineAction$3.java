/*
 * Listener for a query dialog raised by the offline action. When the user enters text, it marks
 * the captured selection as offline in the captured activity; the entered text itself is not
 * passed on.
 */
package com.telteno.mobile.sync.actionbar;

import android.support.v4.app.FragmentActivity;

import com.telteno.mobile.sync.SyncDialog$QueryDialogListener;

import java.util.Set;

/**
 * Applies the offline action to the selection once the query is entered.
 */
class OfflineAction$3 extends SyncDialog$QueryDialogListener {
    final OfflineAction owner;
    final FragmentActivity activity;
    final Set selection;

    OfflineAction$3(final OfflineAction offlineAction, final FragmentActivity a,
                    final Set set) {
        this.owner = offlineAction;
        this.activity = a;
        this.selection = set;
    }

    @Override
    public final void onQueryEntered(final String query) {
        // Uses the activity and selection captured at construction, not the selection as it is
        // when the dialog closes.
        OfflineAction.setOffline(this.activity, this.selection);
    }
}
