/*
 * Menu action that removes the selected items from their collection after a confirmation dialog.
 * configure() hides it when offline, when the policy or action preference forbids it, when the
 * selection is empty, outside selection mode in MainActivity, or when the shared selection state
 * reports images. It also hides it when that state reports no audio or the single current item is
 * protected. ConfirmListener then removes every selected item that is in a collection, by file id,
 * and clears the selection.
 */
package com.telteno.mobile.sync.actionbar;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.SyncDialog;
import com.telteno.mobile.sync.fullscreen.FullScreenActivity;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.policy.SyncPolicy;
import com.telteno.mobile.sync.util.CheckboxPrefs;
import com.telteno.mobile.sync.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Remove Item from collection action.
 *
 */
public class RemoveFromCollectionAction extends ActionBarAction {
    static final String logTag = RemoveFromCollectionAction.class.getSimpleName();
    private static final String confirmTag = logTag + ".confirm";

    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_remove_from_collection;
    }

    /**
     * Asks for confirmation before removing the selected items from the collection.
     */
    @Override
    public final boolean perform(final FragmentActivity activity) {

        final String title = activity.getString(R.string.CONFIRM_REMOVE_FROM_COLLECTION_TITLE_ANDROID);
        final String confirmMsg = activity.getString(R.string.CONFIRM_REMOVE_FROM_COLLECTION_LABEL);
        final String leftButton = activity.getString(R.string.REMOVE_BUTTON_LABEL);
        final String rightButton = activity.getString(R.string.CANCEL_ITEM_LABEL);

        // Nothing is removed here; ConfirmListener acts only on the positive button.
        SyncDialog.showTwoButtonDialog(activity, confirmTag, title, confirmMsg,
                leftButton, rightButton, new ConfirmListener(this, activity));

        return true;
    }

    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        // The base configure guarantees menuState is non-null before the checks below read it.
        super.configure(menu, activity);
        
        // Returns the selection cached for this refresh, shared with the other actions' configure
        // calls.
        final Set selectedMedia = getSelection(activity);
        
        if (OfflineMode.isEnabled()
                || !SyncPolicy.isAllowed()
                || selectedMedia == null
                || selectedMedia.isEmpty()
                || (activity instanceof MainActivity && !MainActivity.isSelectionMode())
                || menuState.getHasImages()
                || !CheckboxPrefs.isActionsEnabled()) {
            // Not applicable in this state.
            visible = false;

        } else {
            // Without audio in the selection the action is hidden; nothing later sets visible back
            // to true.
            if (!menuState.getHasAudio()) {
                visible = false;
            }
            if (menuState.getHasImages()) {
                visible = false;
            } else {
                // Check the single item state:
                ContentMedia singleItem = null;
                // The single item comes from the activity's current media, or from the full-screen
                // viewer's shown media; other hosts leave it null, which skips the protection
                // check.
                if (activity instanceof MainActivity) {
                    singleItem = ((MainActivity)activity).getCurrentMedia();
                } else if (activity instanceof FullScreenActivity) {
                    singleItem = FullScreenActivity.getShownMedia();
                }

                if (null != singleItem && singleItem.isProtected()) {
                    visible = false;
                }
            }
        }
    }

    /**
     * Dialog responds to OK by removing, and Cancel by doing nothing.
     */
    private static final class ConfirmListener extends SyncDialog.SyncDialogListener {
        final RemoveFromCollectionAction owner;
        final FragmentActivity activity;

        ConfirmListener(final RemoveFromCollectionAction owner, final FragmentActivity activity) {
            this.owner = owner;
            this.activity = activity;
        }

        @Override
        protected final void onDialogResult(final int button) {
            // Any non-positive button leaves the selection as it was.
            if (button == DialogInterface.BUTTON_POSITIVE) {
                final ArrayList files = new ArrayList();
                final Iterator iterator = ActionBarAction.getSelection(this.activity).iterator();
                while (iterator.hasNext()) {
                    final ContentMedia media = (ContentMedia) iterator.next();
                    // Items not in a collection are skipped, so only file ids of collected items
                    // are sent.
                    if (media.isInCollection()) {
                        files.add(Long.valueOf(media.getFileId()));
                    } else {
                        Logger.debug(RemoveFromCollectionAction.logTag,
                                "Item was not collection skipping "
                                        + media.name);
                    }
                }

                // The application call is made only when at least one file id was collected.
                if (files.size() > 0) {
                    ((SyncApplication) SyncApplication.getInstance()).removeFromCollections(files);
                }
                // Resets the cached selection and selection mode whether or not anything was
                // removed.
                ActionBarAction.clearSelection(this.activity);
            }
        }
    }
}
