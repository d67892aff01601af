/*
 * Dismisses the dialog on a button click and, if a receiver was given, sends the button id as the
 * result code with a null bundle.
 */
package com.telteno.mobile.sync;

import android.content.DialogInterface;
import android.os.ResultReceiver;

final class DismissOnClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final ResultReceiver receiver;

    DismissOnClickListener(ResultReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if(receiver != null)
            receiver.send(which, null);
    }
}
