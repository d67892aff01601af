/*
 * Closes out an in-app purchase flow started from an error dialog: dismisses the dialog, then
 * finishes the activity that hosts it.
 */
package com.telteno.mobile.sync.dialogs;

import com.telteno.mobile.sync.iap.IapResultListener;

final class ErrorDialogCallback implements IapResultListener {

	final ErrorDialog dialog;

	
	ErrorDialogCallback(ErrorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onFinished() {
		this.dialog.getDialog().dismiss();
		this.dialog.getActivity().finish();
	}
}
