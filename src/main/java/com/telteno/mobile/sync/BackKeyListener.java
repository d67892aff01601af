/*
 * Dialog key listener that treats a Back press as a cancellation: it dismisses the dialog and,
 * when a receiver exists, sends result code 0 with the cancelled flag set.
 */
package com.telteno.mobile.sync;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.KeyEvent;

final class BackKeyListener
    implements DialogInterface.OnKeyListener
{

    final ResultReceiver receiver;

    BackKeyListener(ResultReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        boolean handled = true;
        // Only Back events with repeat count 0 are handled; auto-repeated Back events and all
        // other keys return false so the dialog processes them normally.
        if(KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0)
        {
            dialog.dismiss();
            if(receiver != null)
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("SyncDialogFragment.Query.Cancelled", true);
                receiver.send(0, bundle);
            }
        } else
        {
            handled = false;
        }
        return handled;
    }
}
