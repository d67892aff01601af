package com.telteno.mobile.sync;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.telteno.mobile.sync.util.Log;

class OperatorWebViewClient$2 extends SyncDialog.SyncDialogListener
{
    final OperatorWebViewClient client;
    final String url;

    OperatorWebViewClient$2(OperatorWebViewClient client, String url)
    {
        super();
        this.client = client;
        this.url = url;
    }

	/**
	 * Completes the OAuth dialog and opens the given URL, if any.
	 */
	@Override
	public final void onDialogResult( int syncButtonValueId)
    {
		Log.info("OperatorWebViewClient", "oauth dialog completed");
		client.dismissDialog();
		client.resetDialogState();
		client.callback.onDialogCompleted();

		if (url != null && !url.equals(""))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try
			{
				client.activity.startActivity(intent);
			}
			catch (ActivityNotFoundException ex)
			{
				Log.error("OperatorWebViewClient", "", ex);
				SyncDialog.showMessage(client.activity, "", client.activity.getString(R.string.ERROR_NO_SUITABLE_PICKER));
			}
		}
	}
}
