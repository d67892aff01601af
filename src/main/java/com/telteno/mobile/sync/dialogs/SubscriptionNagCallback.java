/*
 * Ends the subscription nag after the in-app purchase flow finishes: dismisses the dialog if one
 * is still attached, then calls the close listener held statically on the fragment class, if one
 * is set.
 */
package com.telteno.mobile.sync.dialogs;

import com.telteno.mobile.sync.iap.IapResultListener;

final class SubscriptionNagCallback implements IapResultListener {

	final SubscriptionNagDialogFragment dialogFragment;

	
	SubscriptionNagCallback(SubscriptionNagDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	@Override
	public final void onFinished() {
		if (dialogFragment.getDialog() != null) {
			this.dialogFragment.getDialog().dismiss();
		}

		if (SubscriptionNagDialogFragment.closeListener != null) {
			SubscriptionNagDialogFragment.closeListener.onClosed();
		}
	}
}
