/*
 * Confirms deletion of the selected media. On a positive dialog result it broadcasts that deletion
 * was chosen, gathers the content ids of the fragment's selected media and passes them to the
 * application's delete call, then leaves selection mode.
 */
package com.telteno.mobile.sync.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.SyncDialog.SyncDialogListener;
import com.telteno.mobile.sync.util.Log;

import java.util.ArrayList;
import java.util.Set;

class DeleteActionListener extends SyncDialogListener {

    final DeleteAction action;

    DeleteActionListener(DeleteAction deleteAction) {
	action = deleteAction;
    }

    @Override
    public final void onDialogResult(int which) {
	// Any other button leaves both the selection and the media untouched.
	if (which == DialogInterface.BUTTON_POSITIVE) {
	    // The broadcast goes out before the id list is built, so receivers hear of the choice even
	    // when nothing ends up deleted.
	    Intent deleteIntent = new Intent(MoreOptionsDialogFragment.fileDeletionSelected);
	    SyncApplication.getAppContext().sendBroadcast(deleteIntent);
	    ArrayList<String> mediaIds = new ArrayList<String>();
	    for (ContentMedia contentMedia : ((Set<ContentMedia>) action.fragment.selectedMedia)) {
		mediaIds.add(contentMedia.contentId);
	    }
	    // An empty selection skips the delete call, but selection mode still ends below.
	    if (mediaIds.size() > 0) {
		String[] mediaIdArray = new String[mediaIds.size()];
		mediaIds.toArray(mediaIdArray);
		((SyncApplication) SyncApplication.getAppContext())
			.deleteMedia(mediaIdArray);
	    } else {
		Log.debug("MoreOptionsDialogFragment", "skipping delete as deletion list is empty.");
	    }
	    MainActivity.exitSelectionMode();
	}
    }

}
