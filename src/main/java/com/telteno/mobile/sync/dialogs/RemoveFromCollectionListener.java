/*
 * On a positive confirmation, collects the item ids of selected media that are collection items
 * and asks the application to remove them from their collections, then exits selection mode. Other
 * buttons do nothing.
 */
package com.telteno.mobile.sync.dialogs;

import android.content.DialogInterface;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.SyncDialog.SyncDialogListener;
import com.telteno.mobile.sync.util.Log;

import java.util.ArrayList;
import java.util.Set;

class RemoveFromCollectionListener extends SyncDialogListener {

    final RemoveFromCollectionAction action;

    RemoveFromCollectionListener(
	    RemoveFromCollectionAction removeFromCollectionAction) {
	action = removeFromCollectionAction;
    }

    @Override
    protected final void onDialogResult(int which) {
	if (which == DialogInterface.BUTTON_POSITIVE) {
	    ArrayList<Long> itemIds = new ArrayList<Long>();
	    for (ContentMedia contentMedia : ((Set<ContentMedia>) action.fragment.selectedMedia)) {
		// Items that are not collection items are logged and skipped. The ids gathered are Long
		// item ids, not content ids.
		if (contentMedia.isCollectionItem()) {
		    itemIds.add(contentMedia.getItemId());
		} else {
		    Log.debug("MoreOptionsDialogFragment",
			    "Item was not collection skipping "
				    + contentMedia.name);
		}
	    }
	    // An empty list skips the removal call, but selection mode still ends.
	    if (itemIds.size() > 0) {
		((SyncApplication) SyncApplication.getAppContext())
			.removeFromCollections(itemIds);
	    }
	    MainActivity.exitSelectionMode();
	}
    }

}
