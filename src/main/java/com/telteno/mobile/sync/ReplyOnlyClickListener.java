/*
 * Button handler that forwards the pressed button id to the receiver without dismissing the dialog
 * or attaching data.
 */
package com.telteno.mobile.sync;

import android.content.DialogInterface;
import android.os.ResultReceiver;

final class ReplyOnlyClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final ResultReceiver receiver;

    ReplyOnlyClickListener(ResultReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        receiver.send(which, null);
    }
}
