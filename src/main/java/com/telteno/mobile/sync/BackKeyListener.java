package com.telteno.mobile.sync;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.KeyEvent;

/**
 * Treats the first back key press as a cancel. All other keys pass through.
 */
final class BackKeyListener
    implements android.content.DialogInterface.OnKeyListener
{

    final ResultReceiver receiver;

    BackKeyListener(ResultReceiver resultreceiver)
    {
        receiver = resultreceiver;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        boolean flag = true;
        // 4 is the back key
        if(4 == i && keyevent.getRepeatCount() == 0)
        {
            dialoginterface.dismiss();
            if(receiver != null)
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("SyncDialogFragment.Query.Cancelled", true);
                receiver.send(0, bundle);
            }
        } else
        {
            // false leaves the key to the dialog's default handling.
            flag = false;
        }
        return flag;
    }
}
