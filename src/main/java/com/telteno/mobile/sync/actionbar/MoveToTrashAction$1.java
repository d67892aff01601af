package com.telteno.mobile.sync.actionbar;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.SyncDialog;
import com.telteno.mobile.sync.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Dialog responds to OK by deleting, and Cancel by doing nothing.
 */
class MoveToTrashAction$1 extends SyncDialog.SyncDialogListener {
    /**
     * The selection is captured when the dialog is built and is not re-read on confirm.
     */
    final MoveToTrashAction owner;
    final Set selection;
    final FragmentActivity activity;

    MoveToTrashAction$1(final MoveToTrashAction moveToTrashAction, final Set set,
                        final FragmentActivity a) {
        this.owner = moveToTrashAction;
        this.selection = set;
        this.activity = a;
    }

    @Override
    public final void onDialogResult(final int button) {
        // Only the positive button acts. Any other button leaves the selection untouched.
        if (DialogInterface.BUTTON_POSITIVE == button) {
            // The broadcast is sent before the paths are collected, even when the selection is
            // empty.
            SyncApplication.getInstance().sendBroadcast(new Intent(MoveToTrashAction.ACTION));

            final ArrayList names = new ArrayList();
            Iterator iterator = this.selection.iterator();
            while (iterator.hasNext()) {
                final ContentMedia media = (ContentMedia) iterator.next();
                names.add(media.path);
            }
            // With an empty selection nothing is moved, but the selection is still cleared below.
            if (names.size() > 0) {
                final String[] dArray = new String[names.size()];
                names.toArray(dArray);
                ((SyncApplication) SyncApplication.getInstance()).moveToTrash(dArray);
            } else {
                Logger.debug(MoveToTrashAction.TAG, String.format("skipping delete as deletion list is empty."));
            }
            ActionBarAction.clearSelection(this.activity);
        }
    }
}
