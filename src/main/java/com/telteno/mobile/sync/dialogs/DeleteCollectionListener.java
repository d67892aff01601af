/*
 * Confirms removal of selected collections. On the positive button it keeps only the selected
 * items that report themselves as removable collections, hands their content ids to the
 * application's collection delete call, and exits selection mode.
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

class DeleteCollectionListener extends SyncDialogListener {

    final DeleteCollectionAction action;

    DeleteCollectionListener(DeleteCollectionAction deleteCollectionAction) {
	action = deleteCollectionAction;
    }

    @Override
    public final void onDialogResult(int which) {
	if (which == DialogInterface.BUTTON_POSITIVE) {
	    ArrayList<String> collectionIds = new ArrayList<String>();
	    for (ContentMedia contentMedia : ((Set<ContentMedia>) action.fragment.selectedMedia)) {
		// Items that are not removable collections are logged and dropped, so a mixed selection
		// deletes only its removable collections.
		if (contentMedia.isRemovableCollection()) {
		    collectionIds.add(contentMedia.contentId);
		} else {
		    Log.debug("MoreOptionsDialogFragment",
			    "Item was not collection skipping "
				    + contentMedia.name);
		}
	    }
	    // When no item qualifies, no delete call is made, but selection mode still ends.
	    if (collectionIds.size() > 0) {
		String[] collectionIdArray = new String[collectionIds.size()];
		collectionIds.toArray(collectionIdArray);
		((SyncApplication) SyncApplication.getAppContext()).deleteCollections(collectionIdArray);
	    }
	    MainActivity.exitSelectionMode();
	}
    }

}
