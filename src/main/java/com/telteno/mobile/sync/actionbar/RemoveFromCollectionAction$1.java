package com.telteno.mobile.sync.actionbar;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.SyncDialog;
import com.telteno.mobile.sync.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Dialog responds to OK by removing, and Cancel by doing nothing.
 */
class RemoveFromCollectionAction$1 extends SyncDialog.SyncDialogListener {
    final RemoveFromCollectionAction owner;
    final FragmentActivity activity;

    RemoveFromCollectionAction$1(
            final RemoveFromCollectionAction removeFromCollectionAction, final FragmentActivity a) {
        this.owner = removeFromCollectionAction;
        this.activity = a;
    }

    @Override
    protected final void onDialogResult(final int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            final ArrayList files = new ArrayList();
            // The selection is read at confirm time, like the collection removal dialog.
            final Iterator iterator = ActionBarAction.getSelection(this.activity).iterator();
            while (iterator.hasNext()) {
                final ContentMedia media = (ContentMedia) iterator.next();
                // Only items in a collection are passed on, by file id rather than path. Other
                // items are skipped.
                if (media.isInCollection()) {
                    files.add(Long.valueOf(media.getFileId()));
                } else {
                    Logger.debug(RemoveFromCollectionAction.TAG3,
                            "Item was not collection skipping "
                                    + media.name);
                }
            }

            // The remove call is skipped when the list is empty. The selection is cleared either
            // way.
            if (files.size() > 0) {
                ((SyncApplication) SyncApplication.getInstance()).removeFromCollections(files);
            }
            ActionBarAction.clearSelection(this.activity);
        }
    }
}
