/*
 * Runs the "add to" menu entry. configure decides from the selection, account state and offline
 * mode whether the entry shows, then picks an AddToMode and sets the matching title. perform later
 * acts on that stored mode. With nothing selected the entry starts an upload into the current
 * folder; with a selection it opens AddToActivity for collections, collaborations or both. The
 * mode field is the only state shared between the two calls, so perform uses whatever the last
 * configure chose.
 */
package com.telteno.mobile.sync.actionbar;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.UploadActivity;
import com.telteno.mobile.sync.addto.AddToActivity;
import com.telteno.mobile.sync.addto.AddToMode;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.policy.SyncPolicy;
import com.telteno.mobile.sync.util.CheckboxPrefs;
import com.telteno.mobile.sync.util.StringUtils;

import junit.framework.Assert;

public final class AddToAction extends ActionBarAction {

    /**
     * Stays ADD_TO_SYNC until configure runs. A configure call that hides the entry returns before
     * touching it, so the previous mode is kept.
     */
    private AddToMode addToMode = AddToMode.ADD_TO_SYNC;

    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_add_to;
    }

    @Override
    public final boolean perform(final FragmentActivity activity) {
        // Figure out the selected folder.
        final String selectedFolder = getSelectedPath(activity);

        final Intent intent = new Intent(activity, AddToActivity.class);

        switch (this.addToMode)
        {
            case ADD_TO_SYNC:
                final Intent upload = new Intent(activity, UploadActivity.class);
                upload.setAction(UploadActivity.ACTION_UPLOAD);
                // The target path is null when the activity is not a MainActivity or has no
                // current folder, and the extra is put either way.
                upload.putExtra(UploadActivity.EXTRA_TARGET_PATH, selectedFolder);
                activity.startActivity(upload);
                break;
            case ADD_TO_COLLECTIONS:
            case ADD_TO_COLLABORATIONS:
            case ADD_TO_BOTH:
                // Prepare intent for add to dialog.

                intent.putExtra(AddToActivity.EXTRA_MODE, this.addToMode.toString());
                // Started for a result with request code 0; the mode travels as the enum's string
                // form.
                activity.startActivityForResult(intent, 0);
                break;
            default:
                Assert.fail("Unhandled add to mode.");
                break;
        }

        return true;
    }

    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        super.configure(menu, activity);

        // Hidden offline, without an active user and for locked, favorite or collaboration items.
        if ( OfflineMode.isEnabled()
            || !SyncPolicy.hasActiveUser()
            || menuState.getHasLocked()
            || menuState.getHasFavorites()
            || menuState.getHasCollaboration()
            || !CheckboxPrefs.isAccountReady() ) {
            // Hiding returns early, so neither addToMode nor the item title is changed.
            this.visible = false;
            return;
        }

        // An empty selection always gives sync mode, whatever the selection flags say.
        if (getSelection(activity).size() <= 0) {
            this.addToMode = AddToMode.ADD_TO_SYNC;
        } else {
            // Otherwise we have active items selected
            final boolean allowGroupSpaces = !menuState.getHasLocked()
                    && SyncApplication.getAppContext().getResources()
                                      .getBoolean(R.bool.BOOL_GROUP_SPACES_FEATURE_ON)
                    && !menuState.getHasShared()
                    && SyncApplication.getGroupSpaces().count() <= 100;
            // Group spaces need the feature flag on, no shared item and at most 100 known group
            // spaces; collections need no image in the selection.
            boolean allowCollections = false;
            if (!menuState.getHasLocked()) {
                // prepareCollections runs whenever no selected item is locked, before the image
                // check decides anything.
                SyncApplication.prepareCollections();
                allowCollections = !menuState.getHasImages();
            }
            // Set to the according mode and set the correct action bar title.
            if (allowGroupSpaces || allowCollections) {
                // Starts from both and narrows it down. Images selected with group spaces allowed
                // gives allowCollections false, so the mode is ADD_TO_COLLABORATIONS. No images
                // but a shared item gives allowGroupSpaces false, so the mode is
                // ADD_TO_COLLECTIONS.
                this.addToMode = AddToMode.ADD_TO_BOTH;
                if (!allowCollections) {
                    this.addToMode = AddToMode.ADD_TO_COLLABORATIONS;
                } else if (!allowGroupSpaces) {
                    this.addToMode = AddToMode.ADD_TO_COLLECTIONS;
                }
            } else {
                // Neither is allowed, so the mode is sync, as for a new action.
                this.addToMode = AddToMode.ADD_TO_SYNC;
            }
        }

        final MenuItem item = menu.findItem(R.id.action_bar_add_to);
        String actionTitle;
        switch (this.addToMode)
        {
            // This branch covers ADD_TO_SYNC. It looks up the selected path again to choose
            // between the Android files title and the formatted add-to title.
            default:
                final Context context = SyncApplication.getAppContext();
                final String chosenPath = getSelectedPath(activity);
                // A null or empty path skips both camera checks and gets the formatted title.
                if (   !StringUtils.isEmpty(chosenPath)
                    && (   CheckboxPrefs.isCameraPath(chosenPath)
                            || (   activity instanceof MainActivity
                                    && ((MainActivity) activity).isCameraFolder()) ) ) {
                    // Camera images or android files
                    actionTitle = context.getString(R.string.ACTION_ADD_FILE_TITLE_ANDROID);
                } else {
                    // NOT camera images or android files
                    actionTitle = String.format(context.getString(R.string.ACTION_ADD_TO_YOUNITED),
                            context.getString( R.string.WEB_DEVICE_FOLDER_NAME_TITLE));

                }
                break;
            case ADD_TO_COLLECTIONS:
                actionTitle =
                    SyncApplication.getAppContext().getString(R.string.ACTION_ADD_TO_COLLECTION);
                break;
            // Collaborations mode and both mode show the same title string.
            case ADD_TO_COLLABORATIONS:
                actionTitle =
                    SyncApplication.getAppContext().getString(R.string.ACTION_ADD_TO_TITLE);
                break;
            case ADD_TO_BOTH:
                actionTitle =
                    SyncApplication.getAppContext().getString(R.string.ACTION_ADD_TO_TITLE);
                break;
        }

        item.setTitle(actionTitle);
    }

    /**
     * Returns null for a null or non-MainActivity activity, or when no folder is open. A camera
     * folder yields its local path; any other folder yields its path field.
     */
    private static String getSelectedPath(final FragmentActivity activity) {
        String selectedPath = null;
        if ((activity != null) && (activity instanceof MainActivity)) {
            // Figure out which folder is selected.
            final ContentMedia folder = ((MainActivity) activity).getCurrentFolder();
            if (folder != null) {
                if (((MainActivity) activity).isCameraFolder()) {
                    // Camera folder selected.
                    selectedPath = folder.getLocalPath();
                } else {
                    selectedPath = folder.path;
                }
            }
        }

        return selectedPath;
    }
}
