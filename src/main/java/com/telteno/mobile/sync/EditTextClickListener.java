/*
 * Button handler for a text-entry dialog: dismisses it and sends the pressed button id with the
 * field's current text under the answer key to the optional receiver.
 */
package com.telteno.mobile.sync;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.EditText;

final class EditTextClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final ResultReceiver receiver;
    final EditText textField;

    EditTextClickListener(ResultReceiver receiver, EditText textField)
    {
        this.receiver = receiver;
        this.textField = textField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if(receiver != null)
        {
            Bundle bundle = new Bundle();
            // An empty field sends an empty string rather than leaving the key out.
            bundle.putString("SyncDialogFragment.Query.Answer", textField.getText().toString());
            receiver.send(which, bundle);
        }
    }
}
