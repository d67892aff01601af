package com.telteno.mobile.sync.actionbar;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncDialog;
import com.telteno.mobile.sync.fullscreen.FullScreenActivity;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.policy.SyncPolicy;
import com.telteno.mobile.sync.util.CheckboxPrefs;

import java.util.Set;

/**
 * Remove Item from collection action.
 *
 */
public class RemoveFromCollectionAction extends ActionBarAction {
    static final String TAG3 = RemoveFromCollectionAction.class.getSimpleName();
    private static final String confirmTag = TAG3 + ".confirm";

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

        SyncDialog.showTwoButtonDialog(activity, confirmTag, title, confirmMsg,
                leftButton, rightButton, new RemoveFromCollectionAction$1(this, activity));

        return true;
    }

    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        super.configure(menu, activity);
        
        // May be null in full screen when no media is current, which the null check below handles.
        final Set selectedMedia = getSelection(activity);
        
        // Hidden when offline, disallowed by policy, nothing is selected, MainActivity is outside
        // selection mode, any image is selected, or actions are off.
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
            // Also requires audio in the selection, so the action shows only for selections with
            // audio and no images.
            if (!menuState.getHasAudio()) {
                visible = false;
            }
            if (menuState.getHasImages()) {
                visible = false;
            } else {
                // Check the single item state:
                ContentMedia singleItem = null;
                // The single item is the current media in MainActivity or the shown media in full
                // screen. A protected item hides the action. Other activities skip this check.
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
}
