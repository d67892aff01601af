/*
 * On dialog cancellation, cancels the dialog and reports to the optional receiver with code 0 and
 * the cancelled flag true, the same payload BackKeyListener sends.
 */
package com.telteno.mobile.sync;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;

final class CancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final ResultReceiver receiver;

    CancelListener(ResultReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        dialog.cancel();
        if(receiver != null)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("SyncDialogFragment.Query.Cancelled", true);
            receiver.send(0, bundle);
        }
    }
}
