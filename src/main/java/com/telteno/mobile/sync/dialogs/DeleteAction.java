/*
 * Shows a yes/no dialog confirming deletion and leaves the answer to DeleteActionListener, which
 * is given this action.
 */
package com.telteno.mobile.sync.dialogs;

import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncDialog;

/**
 * Deletes the selection from the cloud after a yes/no question.
 */
final class DeleteAction implements Runnable
{
    /**
     * Fragment tag of the confirmation dialog.
     */
    static final String TAG = "DeleteAction.confirm";

    final MoreOptionsDialogFragment fragment;

    DeleteAction(MoreOptionsDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        SyncDialog.showYesNoDialog(fragment.getActivity(), TAG, fragment.getString(R.string.CONFIRM_DELETE), new DeleteActionListener(this));
    }
}
