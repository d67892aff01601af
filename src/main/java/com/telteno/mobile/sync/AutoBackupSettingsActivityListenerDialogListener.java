package com.telteno.mobile.sync;

import android.content.ContentResolver;
import android.content.DialogInterface;

class AutoBackupSettingsActivityListenerDialogListener extends SyncDialog.SyncDialogListener {
	final AutoBackupSettingsActivityListener listener;

	AutoBackupSettingsActivityListenerDialogListener(AutoBackupSettingsActivityListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void onDialogResult(int paramInt) {
		// The positive button turns on platform-wide automatic sync. Any other answer unchecks the
		// contacts box again.
		if (paramInt == DialogInterface.BUTTON_POSITIVE) {
			ContentResolver.setMasterSyncAutomatically(true);
		} else
			this.listener.activity.contactsCheckbox.setChecked(false);
	}
}
