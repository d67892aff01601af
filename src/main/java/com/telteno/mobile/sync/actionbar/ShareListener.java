/*
 * Callback from the Share class that clears the selection once sharing completes.
 */
package com.telteno.mobile.sync.actionbar;

import android.support.v4.app.FragmentActivity;

import com.telteno.mobile.sync.share.ShareCallback;

final class ShareListener implements ShareCallback {
    /**
     * Owning share action.
     */
    final ShareAction owner;

    /**
     * Activity this menu is displayed.
     */
    final FragmentActivity activity;

    ShareListener(final ShareAction shareAction,
                  final FragmentActivity activity) {
        this.owner = shareAction;
        this.activity = activity;
    }

    /**
     * Clears the cached and managed selection and leaves selection mode when the activity is
     * MainActivity.
     */
    @Override
    public final void onShareComplete() {
        // Deselect selection:
        ActionBarAction.clearSelection(this.activity);
    }
}
