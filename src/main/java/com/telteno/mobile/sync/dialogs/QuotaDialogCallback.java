/*
 * Dismisses the quota status dialog once the in-app purchase flow reports it has finished; the
 * hosting activity stays open.
 */
package com.telteno.mobile.sync.dialogs;

import com.telteno.mobile.sync.iap.IapResultListener;

final class QuotaDialogCallback implements IapResultListener {

	final QuotaStatusDialogFragment dialogFragment;

	
	QuotaDialogCallback(QuotaStatusDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	@Override
	public final void onFinished() {
		this.dialogFragment.getDialog().dismiss();
	}
}
