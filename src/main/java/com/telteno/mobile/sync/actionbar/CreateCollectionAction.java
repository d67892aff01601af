/*
 * Drives the menu entry that creates either a collection or a group space. configure sets
 * visibility and title from where the user is in MainActivity. perform opens a name dialog of the
 * matching type, whose listener sends the creation request. The listener and callback classes in
 * this package log under logTag and report failures through showError.
 */
package com.telteno.mobile.sync.actionbar;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.telteno.mobile.sync.DialogActivity;
import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.dialogs.CreateFsioContentDialogFragment;
import com.telteno.mobile.sync.dialogs.FsioContentType;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.policy.SyncPolicy;
import com.telteno.mobile.sync.util.CheckboxPrefs;

import junit.framework.Assert;

public class CreateCollectionAction extends ActionBarAction {
    /**
     * Package-visible so the name listeners and creation callbacks log under the same tag.
     */
    static final String logTag = CreateCollectionAction.class.getSimpleName();

    /**
     * Both dialog kinds are shown under this one fragment tag.
     */
    private static final String dialogTag = logTag + ".name";

    /** Shows an error dialog; nothing is shown without a message. */
    static void showError(final String title, final String message) {
        if (message != null) {
            final Context context = SyncApplication.getAppContext();
            // A null title falls back to the product name. The dialog is started from the
            // application context, not from an activity.
            context.startActivity(DialogActivity.createIntent(context,
                    title == null ? context.getString(R.string.PRODUCT_NAME_LONG) : title,
                    message, context.getString(R.string.OK)));
        }
    }

    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_create_collection_or_collaboration;
    }

    @Override
    public final boolean perform(final FragmentActivity activity) {
        // Only MainActivity can perform this, and configure only shows the entry there.
        Assert.assertTrue("Collection creation not possible from current activity.",
                   (activity instanceof MainActivity) );

        final MainActivity mainActivity = (MainActivity) activity;

        // The dialog type follows the current location: inside group spaces it asks for a group
        // space name, anywhere else for a collection name.
        if ( !mainActivity.isInGroupSpaces() ) {
            final CreateFsioContentDialogFragment dialog =
                                new CreateFsioContentDialogFragment(
                                    FsioContentType.COLLECTION);

            // The listener is set through a static method of the dialog class, not on the
            // instance. It is therefore replaced before each show so that it matches the dialog
            // type.
            CreateFsioContentDialogFragment.setListener(
                    new CollectionNameListener(this));
            dialog.show(activity.getSupportFragmentManager(), dialogTag);
        } else {
            final CreateFsioContentDialogFragment dialog =
                    new CreateFsioContentDialogFragment(
                            FsioContentType.GROUPSPACE);

            CreateFsioContentDialogFragment.setListener(
                                new GroupSpaceNameListener(this));
            dialog.show(activity.getSupportFragmentManager(), dialogTag);
        }

        return true;
    }

    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        super.configure(menu, activity);

        // Offline or without an active user, the entry is hidden regardless of anything else.
        if (   OfflineMode.isEnabled()
               || !SyncPolicy.hasActiveUser()) {
            this.visible = false;
        } else if (   CheckboxPrefs.isAccountReady()
                      && (activity instanceof MainActivity)
                      && getSelection(activity).isEmpty() ) {
            // Reached only with a ready account, a MainActivity and an empty selection; any
            // selected item hides the entry.
            final MainActivity mainActivity = (MainActivity) activity;
            boolean display = false;
            // Collections are checked first. The collection title is set only when the feature is
            // on and the user is inside collections.
            if (SyncApplication.isCollectionsFeatureOn()) {
                SyncApplication.prepareCollections();

                if (mainActivity.isInCollections()) {
                    menu.findItem(R.id.action_bar_create_collection_or_collaboration).setTitle(
                                mainActivity.getString(R.string.ACTION_CREATE_COLLECTION));
                    display = true;
                }
            }
            // Group spaces are offered when no collection can be created here.
            if (!display
                       && (SyncApplication.isGroupSpaceUser() || SyncApplication.isGroupSpaceGuest())
                       && mainActivity.isInGroupSpaces()) {

                // A group space also needs the group spaces feature flag, and the user must be a
                // group space user or guest.
                if(mainActivity.getResources().getBoolean(
                        R.bool.BOOL_GROUP_SPACES_FEATURE_ON)){
                    display = true;
                    MenuItem menuItem = menu.findItem(
                            R.id.action_bar_create_collection_or_collaboration);
                    menuItem.setTitle("Create group space");
                }
            }

            // If neither branch matched, display is still false and the entry is hidden.
            this.visible = display;
        } else {
            this.visible = false;
        }
    }
}
