package com.telteno.mobile.sync;

import android.content.DialogInterface;
import android.os.ResultReceiver;

/**
 * Sends the button index without dismissing. The receiver must be non-null.
 */
final class ResultClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final ResultReceiver receiver;

    ResultClickListener(ResultReceiver resultreceiver)
    {
        receiver = resultreceiver;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        receiver.send(i, null);
    }
}
