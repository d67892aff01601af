/*
 * Implements the move-to-trash menu item. configure hides the item unless the main screen is in
 * selection mode with a non-empty selection, the app is online, policy and checkbox prefs allow
 * actions, and nothing selected is locked. perform copies the selection and asks for confirmation.
 * On a positive answer, ConfirmListener broadcasts ACTION, collects the selected items' paths,
 * passes them to the application's moveToTrash and clears the selection.
 */
package com.telteno.mobile.sync.actionbar;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.SyncDialog;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.policy.SyncPolicy;
import com.telteno.mobile.sync.util.CheckboxPrefs;
import com.telteno.mobile.sync.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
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
        // Copying the selection means the confirmed set stays the one shown when asked, even if
        // the screen's selection changes before the answer.
        final Set selection = new HashSet(getSelection(activity));
        SyncDialog.showYesNoDialog(activity, confirmTag, activity.getString(R.string.CONFIRM_MOVE_TO_TRASH),
                new ConfirmListener(this, selection, activity));
        return true;
    }

    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        // The superclass sets visibility first; this check can only turn it off, never back on.
        super.configure(menu, activity);
        // Needs a selection outside plain browsing; locked items stay where they are.
        if (isMainOutsideSelectionMode(activity)
                || getSelection(activity) == null
                || getSelection(activity).isEmpty()
                || OfflineMode.isEnabled()
                || !SyncPolicy.isAllowed()
                || menuState.getHasLocked()
                || !CheckboxPrefs.isActionsEnabled()) {
            visible = false;
        }
    }

    /**
     * Dialog responds to OK by deleting, and Cancel by doing nothing.
     */
    private static final class ConfirmListener extends SyncDialog.SyncDialogListener {
        final MoveToTrashAction owner;
        final Set selection;
        final FragmentActivity activity;

        ConfirmListener(final MoveToTrashAction owner, final Set selection, final FragmentActivity activity) {
            this.owner = owner;
            this.selection = selection;
            this.activity = activity;
        }

        @Override
        public final void onDialogResult(final int button) {
            // Any other button leaves the cloud and the selection untouched, so the user can still
            // act on the same items.
            if (DialogInterface.BUTTON_POSITIVE == button) {
                SyncApplication.getInstance().sendBroadcast(new Intent(MoveToTrashAction.ACTION));

                // The selection is a raw Set, so each element is cast to ContentMedia and only its
                // path goes to the trash call.
                final ArrayList paths = new ArrayList();
                Iterator iterator = this.selection.iterator();
                while (iterator.hasNext()) {
                    final ContentMedia media = (ContentMedia) iterator.next();
                    paths.add(media.path);
                }
                // An empty path list skips the trash call, but the selection is still cleared
                // below.
                if (paths.size() > 0) {
                    final String[] pathArray = new String[paths.size()];
                    paths.toArray(pathArray);
                    ((SyncApplication) SyncApplication.getInstance()).moveToTrash(pathArray);
                } else {
                    Logger.debug(MoveToTrashAction.TAG, "skipping delete as deletion list is empty.");
                }
                // Clearing happens after either branch, so the screen leaves selection mode once
                // the user confirms.
                ActionBarAction.clearSelection(this.activity);
            }
        }
    }
}
