/*
 * Button handler that dismisses the dialog and reports the pressed button id as the result code to
 * the optional receiver, with no result data.
 */
package com.telteno.mobile.sync;

import android.content.DialogInterface;
import android.os.ResultReceiver;

final class DismissAndSendClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final ResultReceiver receiver;

    DismissAndSendClickListener(ResultReceiver receiver)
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
