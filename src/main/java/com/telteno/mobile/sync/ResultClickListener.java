/*
 * Sends the clicked button id as the result code with no bundle, leaving the dialog open; the
 * receiver must be non-null.
 */
package com.telteno.mobile.sync;

import android.content.DialogInterface;
import android.os.ResultReceiver;

final class ResultClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final ResultReceiver receiver;

    ResultClickListener(ResultReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        receiver.send(which, null);
    }
}
