/*
 * Builds an AlertDialog with one text field. Through NameDialogClickListener, its OK button passes
 * the typed text to the listener stored on the class. The type argument only picks the title.
 */
package com.telteno.mobile.sync.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.telteno.mobile.sync.R;

/**
 * Asks the name of a new collection or group space and hands it to the listener set on the class.
 */
public class CreateFsioContentDialogFragment extends DialogFragment
{
    static final String ARG_TYPE = "CreateFsioContentDialogFragment.type";

    /**
     * Static, so one listener serves every instance and outlives them. While it is null, OK does
     * nothing.
     */
    static NameEnteredListener listener;

    /**
     * Lets the framework recreate the fragment; the type then comes back from the saved arguments.
     */
    public CreateFsioContentDialogFragment()
    {
    }

    public CreateFsioContentDialogFragment(FsioContentType type)
    {
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type.name());
        setArguments(args);
    }

    public static void setListener(NameEnteredListener nameListener)
    {
        listener = nameListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View view = View.inflate(getActivity(), R.layout.dialog_edit_text, null);
        EditText name = (EditText) view.findViewById(R.id.dialog_edit_text_field);
        NameDialogClickListener clicks = new NameDialogClickListener(name);
        // Any type other than COLLECTION, that is GROUPSPACE, gets the group space title. Cancel
        // has no listener and only closes the dialog.
        boolean collection = FsioContentType.valueOf(getArguments().getString(ARG_TYPE)) == FsioContentType.COLLECTION;
        return new AlertDialog.Builder(getActivity())
                .setTitle(collection ? R.string.ACTION_CREATE_COLLECTION : R.string.CREATE_GROUP_SPACE)
                .setView(view).setPositiveButton(R.string.OK, clicks).setNegativeButton(R.string.CANCEL_ITEM_LABEL, null).create();
    }
}
