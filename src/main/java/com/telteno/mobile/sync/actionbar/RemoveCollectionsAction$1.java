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
 * Dialog responds to OK by deleting, and Cancel by doing nothing.
 */
class RemoveCollectionsAction$1 extends SyncDialog.SyncDialogListener {
    final RemoveCollectionsAction owner;
    final FragmentActivity activity;

    RemoveCollectionsAction$1(final RemoveCollectionsAction removeCollectionsAction,
                              final FragmentActivity a) {
        this.owner = removeCollectionsAction;
        this.activity = a;
    }

    @Override
    public final void onDialogResult(final int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            final ArrayList names = new ArrayList();
            // The selection is read at confirm time through the cached set, not captured when the
            // dialog was built.
            final Iterator iterator = ActionBarAction.getSelection(this.activity).iterator();
            while (iterator.hasNext()) {
                final ContentMedia media = (ContentMedia) iterator.next();
                // Only collection paths are passed on. Other selected items are logged and
                // skipped.
                if (media.isCollection()) {
                    names.add(media.path);
                } else {
                    Logger.debug(RemoveCollectionsAction.TAG2, "Item was not collection skipping " + media.name);
                }
            }

            // Nothing is removed when no collections were found, but the selection is still
            // cleared.
            if (names.size() > 0) {
                final String[] dArray = new String[names.size()];
                names.toArray(dArray);
                ((SyncApplication) SyncApplication.getInstance()).removeCollections(dArray);
            }
            ActionBarAction.clearSelection(this.activity);

        }
    }
}
