/*
 * Menu action that opens the Share dialog for the current selection. It is hidden in MainActivity
 * outside selection mode, for an empty selection, offline, when the policy or action preference
 * forbids it, or when the selection state reports locked, collaboration or favorite items.
 * ShareListener clears the selection once sharing completes.
 */
package com.telteno.mobile.sync.actionbar;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.policy.SyncPolicy;
import com.telteno.mobile.sync.share.Share;
import com.telteno.mobile.sync.util.CheckboxPrefs;

/**
 * Share action. It utilises Share class.
 */
public final class ShareAction extends ActionBarAction {

    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_share;
    }

    /**
     * Open share dialog. Using Share -class to handle action.
     */
    @Override
    public final boolean perform(final FragmentActivity activity) {

        // ShareListener clears the selection when the Share class reports completion.
        final Share share = new Share(activity, new ShareListener(this, activity));
        share.show();

        return true;
    }

    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        super.configure(menu, activity);
        
        // Each test hides the action on its own; menuState was created by the base configure call
        // above.
        if (isMainOutsideSelectionMode(activity)
                || getSelection(activity).isEmpty()
                || OfflineMode.isEnabled()
                || !SyncPolicy.isAllowed()
                || menuState.getHasLocked()
                || menuState.getHasCollaboration()
                || menuState.getHasFavorites()
                || !CheckboxPrefs.isActionsEnabled()) {
            visible = false;
        }
    }
}
