package com.telteno.mobile.sync;

import com.telteno.mobile.sync.util.Log;

class OperatorWebViewClient$1 extends SyncDialog.SyncDialogListener
{
    final OperatorWebViewClient client;

    OperatorWebViewClient$1(OperatorWebViewClient client)
    {
		super();
        this.client = client;
    }

	@Override
	public final void onDialogResult( int syncButtonValueId)
    {
        Log.info("OperatorWebViewClient", "webview dialog completed");
        client.dismissDialog();
        client.resetDialogState();
        client.callback.onDialogCompleted();
    }
}
