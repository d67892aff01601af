/*
 * On cancellation, dismisses the dialog rather than cancelling it again, then sends code 0 with
 * the cancelled flag to the optional receiver.
 */
package com.telteno.mobile.sync;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;

final class DismissCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final ResultReceiver receiver;

    DismissCancelListener(ResultReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
        if(receiver != null)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("SyncDialogFragment.Query.Cancelled", true);
            receiver.send(0, bundle);
        }
    }
}
