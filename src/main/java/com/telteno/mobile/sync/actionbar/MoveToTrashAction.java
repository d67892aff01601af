package com.telteno.mobile.sync.actionbar;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncDialog;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.policy.SyncPolicy;
import com.telteno.mobile.sync.util.CheckboxPrefs;

import java.util.HashSet;
import java.util.Set;

/**
 * Moves the selection to the cloud's trash, after a yes/no question.
 */
public final class MoveToTrashAction extends ActionBarAction {
    public static final String ACTION = "com.telteno.mobile.sync.actionbar.MoveToTrashAction.ACTION";
    private static final String confirmTag = MoveToTrashAction.class.getSimpleName() + ".confirm";

    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_move_to_trash;
    }

    @Override
    public final boolean perform(final FragmentActivity activity) {
        final Set selection = new HashSet(getSelection(activity));
        SyncDialog.showYesNoDialog(activity, confirmTag, activity.getString(R.string.CONFIRM_MOVE_TO_TRASH),
                new MoveToTrashAction$1(this, selection, activity));
        return true;
    }

    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        super.configure(menu, activity);
        // Needs a selection outside plain browsing; locked items stay where they are.
        if (isMainWithoutCollections(activity)
                || getSelection(activity) == null
                || getSelection(activity).isEmpty()
                || OfflineMode.isEnabled()
                || !SyncPolicy.isAllowed()
                || menuState.getHasLocked()
                || !CheckboxPrefs.isActionsEnabled()) {
            visible = false;
        }
    }
}
