/*
 * Button handler for a dialog with a checkbox: stores the checkbox state under its key in
 * CheckboxPrefs, dismisses the dialog, then forwards the pressed button to the optional receiver.
 */
package com.telteno.mobile.sync;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.CheckBox;

import com.telteno.mobile.sync.util.CheckboxPrefs;

final class CheckBoxClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final String key;
    final CheckBox checkBox;
    final ResultReceiver receiver;

    CheckBoxClickListener(String key, CheckBox checkBox, ResultReceiver receiver)
    {
        this.key = key;
        this.checkBox = checkBox;
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Saved before dismissal, so the preference holds the box state at the moment of the
        // click.
        CheckboxPrefs.setBoolean(key, checkBox.isChecked());
        dialog.dismiss();
        if(receiver != null)
        {
            Bundle bundle = new Bundle();
            // An empty answer is sent because this dialog has no text field; the button id travels
            // as the result code.
            bundle.putString("SyncDialogFragment.Query.Answer", "");
            receiver.send(which, bundle);
        }
    }
}
