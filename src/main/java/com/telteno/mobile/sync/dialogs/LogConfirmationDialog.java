/*
 * Shows a non-cancelable alert built from four strings passed in the arguments bundle: title,
 * body, positive and negative button text. It reports the user's choice as a boolean to a
 * registered ConfirmationListener. onCreate copies the bundle values into static fields,
 * onCreateDialog reads them to build the dialog, and onClick forwards the result.
 */
package com.telteno.mobile.sync.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telteno.mobile.sync.R;

/**
 * Displays confirmation dialog with information and title text. This can be thought alert dialog.
 */
public class LogConfirmationDialog extends DialogFragment implements
	DialogInterface.OnClickListener {

    /**
     * These are the keys for the arguments bundle, prefixed with the class name.
     */
    public final static String titleArg = LogConfirmationDialog.class.getName()
	    + ".TITLE_ARG";
    public final static String bodyTextArg = LogConfirmationDialog.class
	    .getName() + ".BODY_TEXT_ARG";
    public final static String positiveButtonArg = LogConfirmationDialog.class
	    .getName() + ".POSITIVE_BUTTON_ARG";
    public final static String negativeButtonArg = LogConfirmationDialog.class
	    .getName() + ".NEGATIVE_BUTTON_ARG";
    /**
     * These are static, so they are shared by every instance; whichever onCreate ran last decides
     * what any dialog built afterwards shows.
     */
    private static String title;
    private static String bodyText;
    private static String positiveButtonText;
    private static String negativeButtonText;

    private ConfirmationListener listener;

    /**
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	getActivity().setTheme(R.style.DIALOG_THEME);
	super.onCreate(savedInstanceState);
	// Arguments must have been set before the fragment is created; a null bundle makes the
	// following reads throw.
	Bundle args = getArguments();
	title = args.getString(titleArg);
	bodyText = args.getString(bodyTextArg);
	positiveButtonText = args.getString(positiveButtonArg);
	negativeButtonText = args.getString(negativeButtonArg);
	// Back and outside taps cannot close it, so the user must answer through one of the two
	// buttons.
	this.setCancelable(false);
    }

    public final void setListener(ConfirmationListener listener) {
	this.listener = listener;
    }

    /**
     * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
	ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(),
		R.style.DIALOG_THEME);
	final LayoutInflater inflater = LayoutInflater.from(wrapper);
	final View dialogView = inflater.inflate(R.layout.log_record_dialog, null);
	AlertDialog.Builder builder = new AlertDialog.Builder(wrapper)
		.setView(dialogView)
		.setPositiveButton(positiveButtonText, this)
		.setNegativeButton(negativeButtonText, this).setTitle(title);
	AlertDialog dialog = builder.create();
	TextView logRecordText = (TextView) dialogView
		.findViewById(R.id.logRecordDialogText);
	logRecordText.setText(bodyText);
	return dialog;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     *      int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
	// Without a listener the click is not forwarded, and dismiss is not called here.
	if (null != listener) {
	    // Only the positive button maps to true; the negative button maps to false.
	    listener.onConfirmationResult(DialogInterface.BUTTON_POSITIVE == which);
	    dialog.dismiss();
	}
    }

}
