package com.telteno.mobile.sync.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK in the create dialog hands the typed name to the dialog's listener.
 */
final class NameDialogClickListener implements DialogInterface.OnClickListener
{
    final EditText name;

    NameDialogClickListener(EditText name)
    {
        this.name = name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (CreateFsioContentDialogFragment.listener != null)
        {
            CreateFsioContentDialogFragment.listener.onNameEntered(name.getText().toString());
        }
    }
}
