/*
 * Menu action that removes the selected collections after a confirmation dialog. configure() shows
 * it only in selection mode, online, with the policy and action preference allowing it, and when
 * every selected item is a collection. Its title switches between singular and plural by count.
 * perform() opens the dialog, and ConfirmListener gathers the collection paths from the cached
 * selection, asks the application to remove them and clears the selection.
 */
package com.telteno.mobile.sync.actionbar;

import android.content.DialogInterface;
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
import java.util.Iterator;
import java.util.Set;

/**
 * Action for removing collection or collections.
 *
 */
public class RemoveCollectionsAction extends ActionBarAction {
    static final String logTag = RemoveCollectionsAction.class.getSimpleName();
    /**
     * Tag passed to the dialog helper to identify this confirmation dialog.
     */
    private static final String confirmTag = logTag + ".confirm";
    
    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_remove_collections;
    }

    /**
     * Asks for confirmation before removing the selected collections.
     */
    @Override
    public final boolean perform(final FragmentActivity activity) {

        final int howMany = SyncApplication.getSelectionManager().getSelectedCollectionCount();
        // With nothing counted, only an error is logged and no dialog opens, yet true is still
        // returned.
        if (howMany > 0) {
            String title;
            // Exactly one collection uses the singular title; two or more use the plural one.
            if (1 == howMany) {
                title = activity.getString(R.string.CONFIRM_REMOVE_COLLECTION_TITLE);
            } else {
                title = activity.getString(R.string.CONFIRM_REMOVE_COLLECTIONS_TITLE);
            }

            final String confirmMsg = activity.getString(R.string.CONFIRM_REMOVE_COLLECTION_LABEL);
            final String leftButton = activity.getString(R.string.REMOVE_BUTTON_LABEL);
            final String rightButton = activity.getString(R.string.CANCEL_ITEM_LABEL);

            // The removal itself happens only in ConfirmListener, after the user picks the
            // positive button.
            SyncDialog.showTwoButtonDialog(activity, confirmTag, title, confirmMsg,
                    leftButton, rightButton, new ConfirmListener(this, activity));
        } else {
            Logger.error(logTag, "No selected collections.");
        }
        return true;
    }


    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        super.configure(menu, activity);
        
        // Any one of these conditions hides the action before the selection is examined.
        if (isMainOutsideSelectionMode(activity)
                || OfflineMode.isEnabled()
                || !SyncPolicy.isAllowed()
                || !CheckboxPrefs.isActionsEnabled()) {
            visible = false;

        } else {
            // Title depends on how many collections are selected.
            final int howMany = SyncApplication.getSelectionManager().getSelectedCollectionCount();
            final Set selectedMedia = getSelection(activity);
            final int itemsSelected = selectedMedia.size();
            // Sanity check that we really have only collections selected:
            if (itemsSelected != howMany) {
                // Selection contains non collection(s)
                visible = false;
            } else {
                String titleText = null;
                switch (howMany)
                {
                    // Zero collections leaves titleText null, which hides the action below.
                    case 0:
                        // No collections selected.
                        break;
                    case 1:
                        // Using Android specific string
                        titleText = SyncApplication.getInstance().getString(R.string.ACTION_REMOVE_COLLECTION_ANDROID);
                        break;
                    default:
                        // Using Android specific string
                        titleText = SyncApplication.getInstance().getString(R.string.ACTION_REMOVE_COLLECTIONS_ANDROID);
                        break;
                }

                if (titleText != null) {
                    // Assumes the menu holds this item; the title is set during configure so it is
                    // ready when the item is shown.
                    menu.findItem(R.id.action_bar_remove_collections).setTitle(titleText);
                } else {
                    visible = false;
                }
            }
        }

    }

    /**
     * Dialog responds to OK by deleting, and Cancel by doing nothing.
     */
    private static final class ConfirmListener extends SyncDialog.SyncDialogListener {
        final RemoveCollectionsAction owner;
        final FragmentActivity activity;

        ConfirmListener(final RemoveCollectionsAction owner, final FragmentActivity activity) {
            this.owner = owner;
            this.activity = activity;
        }

        @Override
        public final void onDialogResult(final int button) {
            // Any other button, including cancel, leaves the selection and menu unchanged.
            if (button == DialogInterface.BUTTON_POSITIVE) {
                final ArrayList paths = new ArrayList();
                final Iterator iterator = ActionBarAction.getSelection(this.activity).iterator();
                while (iterator.hasNext()) {
                    final ContentMedia media = (ContentMedia) iterator.next();
                    // Only collections contribute paths; other items are logged and skipped, so a
                    // mixed selection removes just its collections.
                    if (media.isCollection()) {
                        paths.add(media.path);
                    } else {
                        Logger.debug(RemoveCollectionsAction.logTag, "Item was not collection skipping " + media.name);
                    }
                }

                // The removal call is skipped when no collection paths were collected.
                if (paths.size() > 0) {
                    final String[] pathArray = new String[paths.size()];
                    paths.toArray(pathArray);
                    ((SyncApplication) SyncApplication.getInstance()).removeCollections(pathArray);
                }
                // Clears the cached and managed selection and leaves selection mode in
                // MainActivity, even when nothing was removed.
                ActionBarAction.clearSelection(this.activity);
            }
        }
    }
}
