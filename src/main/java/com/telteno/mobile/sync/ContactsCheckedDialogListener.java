/*
 * Answers the dialog shown when the contacts box is checked: confirming turns on the device-wide
 * automatic sync setting, and any other button unchecks the contacts box again.
 */
package com.telteno.mobile.sync;

import android.content.ContentResolver;
import android.content.DialogInterface;

class ContactsCheckedDialogListener extends SyncDialog.SyncDialogListener {
	final ContactsCheckedListener listener;

	ContactsCheckedDialogListener(ContactsCheckedListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void onDialogResult(int button) {
		if (button == DialogInterface.BUTTON_POSITIVE) {
			ContentResolver.setMasterSyncAutomatically(true);
		} else
			this.listener.activity.contactsCheckbox.setChecked(false);
	}
}
