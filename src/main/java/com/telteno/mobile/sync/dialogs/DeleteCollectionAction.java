/*
 * Shows a Remove/Cancel confirmation; DeleteCollectionListener, which is given this action,
 * handles the answer.
 */
package com.telteno.mobile.sync.dialogs;

import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncDialog;

/**
 * Removes the selected collections after asking.
 */
final class DeleteCollectionAction implements Runnable
{
    /**
     * Fragment tag of the confirmation dialog.
     */
    static final String TAG = "DeleteCollectionAction.confirm";

    final MoreOptionsDialogFragment fragment;

    DeleteCollectionAction(MoreOptionsDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // The title is singular only when exactly one item is selected; zero or several selected
        // items get the plural title.
        SyncDialog.showTwoButtonDialog(fragment.getActivity(), TAG,
                fragment.getString(fragment.selectedMedia.size() == 1 ? R.string.CONFIRM_REMOVE_COLLECTION_TITLE : R.string.CONFIRM_REMOVE_COLLECTIONS_TITLE),
                fragment.getString(R.string.CONFIRM_REMOVE_COLLECTION_LABEL), fragment.getString(R.string.REMOVE_BUTTON_LABEL),
                fragment.getString(R.string.CANCEL_ITEM_LABEL), new DeleteCollectionListener(this));
    }
}
