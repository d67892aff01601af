/*
 * Shows a Remove/Cancel confirmation; RemoveFromCollectionListener, which is given this action,
 * handles the answer.
 */
package com.telteno.mobile.sync.dialogs;

import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncDialog;

/**
 * Removes the selected items from the opened collection after asking.
 */
final class RemoveFromCollectionAction implements Runnable
{
    /**
     * Fragment tag of the confirmation dialog.
     */
    static final String TAG = "RemoveFromCollectionAction.confirm";

    final MoreOptionsDialogFragment fragment;

    RemoveFromCollectionAction(MoreOptionsDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // Unlike DeleteCollectionAction, the title stays the same however many items are selected.
        SyncDialog.showTwoButtonDialog(fragment.getActivity(), TAG, fragment.getString(R.string.CONFIRM_REMOVE_FROM_COLLECTION_TITLE_ANDROID),
                fragment.getString(R.string.CONFIRM_REMOVE_FROM_COLLECTION_LABEL), fragment.getString(R.string.REMOVE_BUTTON_LABEL),
                fragment.getString(R.string.CANCEL_ITEM_LABEL), new RemoveFromCollectionListener(this));
    }
}
