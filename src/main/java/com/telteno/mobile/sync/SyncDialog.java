/*
 * Shows, updates and removes modal dialogs through fragments, using support-library fragments when
 * the activity is a FragmentActivity and platform fragments otherwise. Each show helper packs the
 * dialog's style, texts, icon, checkbox settings and a ResultReceiver into an argument Bundle
 * (mostly through createDialog) and shows the fragment under the caller's tag. When the fragment
 * later builds its dialog, onCreateDialog copies those arguments, or the saved state, into the
 * static args field, and buildDialog picks an AlertDialog or ProgressDialog factory by the stored
 * style ordinal. Progress dialogs are looked up again by tag, so repeated calls update the one
 * already showing. An IllegalStateException from showing after state save is logged and the dialog
 * is dropped.
 */
package com.telteno.mobile.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telteno.mobile.sync.util.CheckboxPrefs;
import com.telteno.mobile.sync.util.Logger;

import junit.framework.Assert;

public class SyncDialog extends DialogFragment
{
	/**
	 * Receives the button a dialog was closed with: a DialogInterface.BUTTON_* value, or 0 when it
	 * was cancelled.
	 */
	public static abstract class SyncDialogListener extends ResultReceiver
	{
		/**
		 * Passing a null Handler to ResultReceiver makes onReceiveResult run directly on whatever
		 * thread calls send, so onDialogResult runs on the thread of the clicking listener.
		 */
		public SyncDialogListener()
		{
			super(null);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData)
		{
			// Only the result code is forwarded; resultData is ignored, so subclasses learn the
			// button but receive no payload.
			onDialogResult(resultCode);
		}

		/**
		 * Implementations get the same int the sender passed as resultCode.
		 */
		protected abstract void onDialogResult(int button);
	}

	// Arguments of the most recently created or restored dialog, shared by all instances
	static Bundle args;

	/**
	 * Keys of the argument Bundle. buildDialog and onStart read them back, and onSaveInstanceState
	 * copies the whole Bundle, so a key renamed here must still match on every reader. The style
	 * is stored as an enum ordinal, not a name.
	 */
	private static final String KEY_DIALOG_STYLE = "SyncDialogFragment.Style";
	private static final String KEY_TITLE = "SyncDialogFragment.Title";
	private static final String KEY_MSG = "SyncDialogFragment.Msg";
	private static final String KEY_POSITIVE_BTN_STR = "SyncDialogFragment.PositiveBtn";
	private static final String KEY_NEGATIVE_BTN_STR = "SyncDialogFragment.NegativeBtn";
	private static final String KEY_NEUTRAL_BTN_STR = "SyncDialogFragment.NeutralBtn";
	private static final String KEY_DEFAULT_EDIT_TEXT_STR = "SyncDialogFragment.DefaultEditTxt";
	/**
	 * The three checkbox keys are only read when the CHECKBOX flag is true.
	 */
	private static final String CHECKBOX = "CHECKBOX";
	private static final String CHECKBOX_TEXT_PROPERTY = "CHECKBOX_TEXT";
	private static final String CHECKBOX_VALUE_PROPERTY = "CHECKBOX_VALUE_PROPERTY";
	private static final String KEY_ICON_ID = "SyncDialogFragment.Icon";
	/**
	 * The receiver is stored as a Parcelable, so it travels with the arguments and the saved state
	 * and reaches the rebuilt dialog.
	 */
	private static final String KEY_RESULT_RECEIVER = "SyncDialogFragment.ResultReceiver";
	private static final String KEY_PROGRESS_NUMBERFORMAT = "SyncDialogFragment.progress.numberformat";
	private static final String KEY_CURRENT_PROGRESS = "SyncDialogFragment.progress.current";
	private static final String KEY_MAX_PROGRESS = "SyncDialogFragment.progress.max";

	/**
	 * Every construction overwrites the shared args field. onCreateDialog assigns it again just
	 * before building, so buildDialog reads the Bundle of the fragment it is currently building.
	 */
	public SyncDialog()
	{
		args = getArguments();
	}

	/**
	 * One-button message titled with the long product name, with no callback.
	 */
	public static void showMessage(Activity pActivity, String pTag, String pMsg)
	{
		showMessageWithCallback(pActivity, pTag, pMsg, null);
	}

	public static void showMessageWithCallback(Activity pActivity, String pTag, String pMsg, ResultReceiver pReceiver)
	{
		// These are junit Assert calls, not Java assert statements. They run in every build and
		// throw AssertionFailedError on null.
		Assert.assertNotNull(pActivity);
		Assert.assertNotNull(pTag);
		Assert.assertNotNull(pMsg);
		Resources res = pActivity.getResources();

		// A FragmentActivity gets a support DialogFragment with a warning icon. Any other activity
		// gets the platform SyncDialogFragment, which receives no icon argument.
		if (pActivity instanceof FragmentActivity)
		{
			// The neutral button carries the OK label and the checkbox is off, so the checkbox
			// text and key may be null.
			DialogFragment newFragment = createDialog(SyncDialogStyle.ONE_BUTTON_DLG,
					res.getString(R.string.PRODUCT_NAME_LONG), pMsg, "", "", res.getString(android.R.string.ok), "",
					R.drawable.ic_warning, false, null, null, pReceiver);

			try
			{
				// show commits a fragment transaction, which throws IllegalStateException once the
				// activity has saved its state. In that case the message is logged and never
				// shown.
				newFragment.show(((FragmentActivity) pActivity).getSupportFragmentManager(), pTag);
			}
			catch (IllegalStateException e)
			{
				Logger.warn("SyncDialog", "Tried to display dialog past fragments onSaveInstanceState");
			}
		}
		else
		{
			android.app.DialogFragment newFragment = SyncDialogFragment.newInstance(SyncDialogStyle.ONE_BUTTON_DLG,
					res.getString(R.string.PRODUCT_NAME_LONG), pMsg, "", "", res.getString(android.R.string.ok), "",
					pReceiver);

			try
			{
				newFragment.show(pActivity.getFragmentManager(), pTag);
			}
			catch (IllegalStateException e)
			{
				Logger.warn("SyncDialog", "Tried to display dialog past fragments onSaveInstanceState");
			}
		}
	}

	/**
	 * The OK label comes from the application's resources, not the activity's, and no receiver is
	 * attached, so closing the dialog reports nothing.
	 */
	public static void showOkDialog(String pTitle, FragmentActivity pActivity, String pTag, String pMsg)
	{
		showNeutralDialog(pTitle, pActivity, pTag, pMsg, SyncApplication.getInstance().getResources()
				.getString(R.string.OK), null);
	}

	/**
	 * The title is not checked and may be null. The button label must not be null.
	 */
	public static void showNeutralDialog(String pTitle, FragmentActivity pActivity, String pTag, String pMsg,
			String pNeutralBtn, ResultReceiver pReceiver)
	{
		Assert.assertNotNull(pActivity);
		Assert.assertNotNull(pTag);
		Assert.assertNotNull(pMsg);
		Assert.assertNotNull(pNeutralBtn);

		// The checkbox flag is false, so the empty checkbox strings are stored but never read.
		DialogFragment newFragment = createDialog(SyncDialogStyle.ONE_BUTTON_DLG, pTitle, pMsg, "", "", pNeutralBtn, "",
				R.drawable.ic_warning, false, "", "", pReceiver);

		try
		{
			newFragment.show(pActivity.getSupportFragmentManager(), pTag);
		}
		catch (IllegalStateException e)
		{
			Logger.warn("SyncDialog", "Tried to display dialog past fragments onSaveInstanceState");
		}
	}

	/**
	 * The checkbox flag is true, so buildDialog takes the checkbox branch whatever the style is.
	 * The value property is the CheckboxPrefs key that gives the box its initial state. An icon id
	 * of 0 means no icon is loaded.
	 */
	public static void showTitledNeutralDialog(FragmentActivity pActivity, String pTag, String pTitle, String pMsg,
			String pCheckboxText, String pCheckboxValueProperty, ResultReceiver pReceiver)
	{
		Assert.assertNotNull(pActivity);
		Assert.assertNotNull(pTag);
		Assert.assertNotNull(pMsg);
		Resources res = pActivity.getResources();
		DialogFragment newFragment = createDialog(SyncDialogStyle.ONE_BUTTON_DLG, pTitle, pMsg, "", "",
				res.getString(android.R.string.ok), "", 0, true, pCheckboxText, pCheckboxValueProperty, pReceiver);

		try
		{
			newFragment.show(pActivity.getSupportFragmentManager(), pTag);
		}
		catch (IllegalStateException e)
		{
			Logger.warn("SyncDialog", "Tried to display dialog past fragments onSaveInstanceState");
		}
	}

	/**
	 * A null title falls back to the long product name. The message must be non-null and may be
	 * empty.
	 */
	public static void showTitledMessage(Activity pActivity, String pTag, String pTitle, String pMsg,
			ResultReceiver pReceiver)
	{
		Assert.assertNotNull(pActivity);
		Assert.assertNotNull(pTag);
		Assert.assertNotNull(pMsg);
		Resources res = pActivity.getResources();
		String title = null;

		if (pTitle != null)
		{
			title = pTitle;
		}
		else
		{
			title = res.getString(R.string.PRODUCT_NAME_LONG);
		}

		if (pActivity instanceof FragmentActivity)
		{
			DialogFragment newFragment = createDialog(SyncDialogStyle.ONE_BUTTON_DLG, title, pMsg, "", "",
					res.getString(android.R.string.ok), "", 0, false, null, null, pReceiver);

			try
			{
				newFragment.show(((FragmentActivity) pActivity).getSupportFragmentManager(), pTag);
			}
			catch (IllegalStateException e)
			{
				Logger.warn("SyncDialog", "Tried to display dialog past fragments onSaveInstanceState, wrap to an activity");

				// In the support path, when showing fails, the same title and message are launched
				// as a DialogActivity instead. This happens only when there is text to show and
				// the caller is not already a DialogActivity, which keeps it from opening another
				// copy of itself.
				if (!pMsg.equals("") && !(pActivity instanceof DialogActivity))
				{
					Intent intent = DialogActivity.createIntent(pActivity, title, pMsg, null, null, 0);
					pActivity.startActivity(intent);
				}
			}
		}
		else
		{
			Assert.assertNotNull(title);
			Assert.assertNotNull(pMsg);

			// The platform fragment gets a Bundle built by hand with the same keys and values
			// createDialog would produce for a one-button dialog with no icon or checkbox.
			android.app.DialogFragment newFragment = new SyncDialogFragment();

			Bundle bundle = new Bundle();

			bundle.putInt(KEY_DIALOG_STYLE, SyncDialogStyle.ONE_BUTTON_DLG.ordinal());
			bundle.putString(KEY_TITLE, title);
			bundle.putString(KEY_MSG, pMsg);
			bundle.putString(KEY_POSITIVE_BTN_STR, "");
			bundle.putString(KEY_NEGATIVE_BTN_STR, "");
			bundle.putString(KEY_NEUTRAL_BTN_STR, res.getString(android.R.string.ok));
			bundle.putString(KEY_DEFAULT_EDIT_TEXT_STR, "");
			bundle.putBoolean(CHECKBOX, false);
			bundle.putString(CHECKBOX_TEXT_PROPERTY, null);
			bundle.putString(CHECKBOX_VALUE_PROPERTY, null);
			bundle.putInt(KEY_ICON_ID, 0);
			bundle.putParcelable(KEY_RESULT_RECEIVER, pReceiver);
			newFragment.setArguments(bundle);
			// setCancelable(false) stops back presses and outside touches from dismissing the
			// dialog, so only its button closes it.
			newFragment.setCancelable(false);

			try
			{
				newFragment.show(pActivity.getFragmentManager(), pTag);

			}
			catch (IllegalStateException e)
			{
				Logger.warn("SyncDialog", "Tried to display dialog past fragments onSaveInstanceState, wrap to an activity");
			}

			if (!pMsg.equals("") && !(pActivity instanceof DialogActivity))
			{
				Intent intent = DialogActivity.createIntent(pActivity, title, pMsg, null, null, 0);
				pActivity.startActivity(intent);
			}
		}
	}

	/**
	 * Every argument is required, the receiver included. Both buttons share one listener, which is
	 * constructed with this receiver.
	 */
	public static void showTwoButtonDialog(FragmentActivity pActivity, String pTag, String pTitle, String pMsg,
			String pPositiveBtnStr, String pNegativeBtnStr, ResultReceiver pReceiver)
	{
		Assert.assertNotNull(pActivity);
		Assert.assertNotNull(pTag);
		Assert.assertNotNull(pTitle);
		Assert.assertNotNull(pMsg);
		Assert.assertNotNull(pPositiveBtnStr);
		Assert.assertNotNull(pNegativeBtnStr);
		Assert.assertNotNull(pReceiver);

		DialogFragment newFragment = createDialog(SyncDialogStyle.TWO_BUTTON_DLG, pTitle, pMsg, pPositiveBtnStr,
				pNegativeBtnStr, "", "", 0, false, null, null, pReceiver);

		try
		{
			newFragment.show(pActivity.getSupportFragmentManager(), pTag);
		}
		catch (IllegalStateException e)
		{
			Logger.warn("SyncDialog", "Tried to display dialog past fragments onSaveInstanceState");
		}
	}

	/**
	 * Same as showNeutralDialog except that the title is required and there is no icon.
	 */
	public static void showMessageWithButton(FragmentActivity pActivity, String pTag, String pTitle, String pMsg,
			String pNeutralBtnStr, ResultReceiver pReceiver)
	{
		Assert.assertNotNull(pActivity);
		Assert.assertNotNull(pTag);
		Assert.assertNotNull(pTitle);
		Assert.assertNotNull(pMsg);
		Assert.assertNotNull(pNeutralBtnStr);

		DialogFragment newFragment = createDialog(SyncDialogStyle.ONE_BUTTON_DLG, pTitle, pMsg, "", "",
				pNeutralBtnStr, "", 0, false, null, null, pReceiver);
		try
		{
			newFragment.show(pActivity.getSupportFragmentManager(), pTag);
		}
		catch (IllegalStateException e)
		{
			Logger.warn("SyncDialog", "Tried to display dialog past fragments onSaveInstanceState");
		}
	}

	/**
	 * Starts or advances a determinate progress dialog with no title, no number format and a
	 * Cancel label on its neutral button.
	 */
	public static void showProgress(FragmentActivity pActivity, String pTag, String pMsg, int pCurrentValue,
			int pMaxValue, ResultReceiver pReceiver)
	{
		String title = null;
		String numberFormat = null;
		String cancelBtnStr = pActivity.getString(R.string.CANCEL_ITEM_LABEL);
		showOrUpdateProgress(pActivity, pTag, title, pMsg, numberFormat, cancelBtnStr, pCurrentValue, pMaxValue, pReceiver);
	}

	/**
	 * Looks the dialog up by tag. If it is absent, a new one is created with the progress values
	 * in its arguments; if it is present, its ProgressDialog and stored arguments are updated.
	 * Calling this repeatedly with the same tag moves one dialog forward instead of stacking new
	 * ones.
	 */
	public static void showOrUpdateProgress(FragmentActivity pActivity, String pTag, String pTitle, String pMsg,
			String pNumberFormat, String pNeutralBtnStr, int pCurrentValue, int pMaxValue, ResultReceiver pReceiver)
	{
		Assert.assertNotNull(pActivity);
		Assert.assertNotNull(pTag);
		Assert.assertNotNull(pMsg);
		Logger.debug("SyncDialog", String.format("showProgress: pTag:%s, pProgress:%d, pMax:%s", pTag, pCurrentValue,
				pMaxValue));
		DialogFragment dialog = (DialogFragment) pActivity.getSupportFragmentManager().findFragmentByTag(pTag);

		// A fragment that exists but has not built its Dialog yet counts as missing, so a fresh
		// instance is created and shown under the same tag.
		if (dialog == null || dialog.getDialog() == null)
		{
			Logger.debug("SyncDialog", "showProgress: Creating new dialog instance.");
			Resources res = pActivity.getResources();
			// The positive label is stored, but createProgressDialog only uses the neutral label,
			// and only when a receiver is given.
			dialog = createDialog(SyncDialogStyle.PROGRESS_DLG, pTitle, pMsg, res.getString(android.R.string.ok), "",
					pNeutralBtnStr, "", 0, false, null, null, pReceiver);
			// The progress values go into the new fragment's own arguments before it is shown, so
			// onCreateDialog builds it already at the requested position.
			Bundle bundle = dialog.getArguments();
			bundle.putString(KEY_PROGRESS_NUMBERFORMAT, pNumberFormat);
			bundle.putInt(KEY_CURRENT_PROGRESS, pCurrentValue);
			bundle.putInt(KEY_MAX_PROGRESS, pMaxValue);
			args = bundle;
			dialog.setArguments(args);

			try
			{
				dialog.show(pActivity.getSupportFragmentManager(), pTag);
				// Runs the show at once, so the next update finds this fragment instead of
				// creating another one under the same tag.
				pActivity.getSupportFragmentManager().executePendingTransactions();
			}
			catch (IllegalStateException e)
			{
				Logger.warn("SyncDialog", "Tried to display progress dialog past fragments onSaveInstanceState");
			}

			// When the show could not run yet, the new fragment is not found. The update block is
			// then skipped, and the values already in the arguments are used when the dialog is
			// built.
			dialog = (DialogFragment) pActivity.getSupportFragmentManager().findFragmentByTag(pTag);
		}

		// Max is set before progress because ProgressBar clamps progress to the current max. For
		// example, with an old max of 2, an update to 3 of 10 sets max 10 and then progress 3; in
		// the other order the progress would first be clamped to 2.
		if (dialog != null)
		{
			Logger.debug("SyncDialog", "showProgress: Updating previous dialog instance.");
			// The tag must belong to a progress-style fragment. If it holds any other Dialog type,
			// this cast throws ClassCastException.
			ProgressDialog progressDialog = (ProgressDialog) dialog.getDialog();

			if (progressDialog != null)
			{
				progressDialog.setMax(pMaxValue);
				progressDialog.setProgress(pCurrentValue);
			}

			if (pNumberFormat != null && progressDialog != null)
			{
				// setProgressNumberFormat only exists from Honeycomb on. On older platforms the
				// format is stored in the arguments but never applied.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				{
					progressDialog.setProgressNumberFormat(pNumberFormat);
				}
			}

			// Writing into the dialog's own arguments lets onSaveInstanceState store the latest
			// progress.
			Bundle bundle = dialog.getArguments();
			bundle.putString(KEY_PROGRESS_NUMBERFORMAT, pNumberFormat);
			bundle.putInt(KEY_CURRENT_PROGRESS, pCurrentValue);
			bundle.putInt(KEY_MAX_PROGRESS, pMaxValue);
		}
	}

	/**
	 * If a dialog already exists under the tag, it is only switched to indeterminate and its
	 * message is left as it was. Otherwise a new spinner dialog is created with the given message.
	 */
	public static void showSpinner(FragmentActivity pActivity, String pTag, String pMsg)
	{
		Assert.assertNotNull(pActivity);
		Assert.assertNotNull(pTag);
		DialogFragment dialog = (DialogFragment) pActivity.getSupportFragmentManager().findFragmentByTag(pTag);

		if (dialog != null && dialog.getDialog() != null)
		{
			// As in showOrUpdateProgress, the fragment under this tag must hold a ProgressDialog,
			// or this cast throws.
			ProgressDialog progressDialog = (ProgressDialog) dialog.getDialog();
			progressDialog.setIndeterminate(true);
		}
		else
		{
			Resources res = pActivity.getResources();
			// No receiver is passed, so createSpinnerDialog adds no button and the spinner can
			// only be closed through removeFragment.
			dialog = createDialog(SyncDialogStyle.SPINNER_DLG, res.getString(R.string.PRODUCT_NAME_LONG), pMsg,
					res.getString(android.R.string.ok), "", "", "", 0, false, null, null, null);
			// The neutral label is replaced in the new fragment's own arguments, which are also
			// made the shared args.
			args = dialog.getArguments();
			args.putString(KEY_NEUTRAL_BTN_STR, pActivity.getString(R.string.CANCEL_ITEM_LABEL));

			try
			{
				dialog.show(pActivity.getSupportFragmentManager(), pTag);
			}
			catch (IllegalStateException e)
			{
				Logger.warn("SyncDialog", "Tried to display spinner dialog past fragments onSaveInstanceState");
			}
		}
	}

	/**
	 * The positive button carries Yes and the negative button No, under the product-name title
	 * with a warning icon. The receiver is not checked for null.
	 */
	public static void showYesNoDialog(FragmentActivity pActivity, String pTag, String pMsg, ResultReceiver pReceiver)
	{
		Assert.assertNotNull(pActivity);
		Assert.assertNotNull(pTag);
		Assert.assertNotNull(pMsg);
		Resources res = pActivity.getResources();

		DialogFragment newFragment = createDialog(SyncDialogStyle.TWO_BUTTON_DLG,
				res.getString(R.string.PRODUCT_NAME_LONG), pMsg, res.getString(R.string.YES),
				res.getString(R.string.NO), "", "", R.drawable.ic_warning, false, null, null, pReceiver);
		try
		{
			newFragment.show(pActivity.getSupportFragmentManager(), pTag);
		}
		catch (IllegalStateException e)
		{
			Logger.warn("SyncDialog", "Tried to display dialog past fragments onSaveInstanceState");
		}
	}

	/**
	 * Builds an unshown SyncDialog whose arguments fully describe the dialog. Only the message is
	 * checked for null; other strings may be null and are passed through as they are.
	 */
	private static SyncDialog createDialog(SyncDialogStyle pDialogStyle, String pTitle, String pMsg,
			String pPositiveBtnStr, String pNegativeBtnStr, String pNeutralBtnStr, String pDefaultEditTxt, int pIconId,
			boolean pShowCheckbox, String pCheckboxText, String pCheckboxKey, ResultReceiver pReceiver)
	{
		Assert.assertNotNull(pMsg);
		
		SyncDialog f = new SyncDialog();

		Bundle bundle = new Bundle();

		// buildDialog compares this stored int with ordinal() values, so it only maps back to the
		// right style while the order of the enum constants stays the same.
		bundle.putInt(KEY_DIALOG_STYLE, pDialogStyle.ordinal());
		bundle.putString(KEY_TITLE, pTitle);
		bundle.putString(KEY_MSG, pMsg);
		bundle.putString(KEY_POSITIVE_BTN_STR, pPositiveBtnStr);
		bundle.putString(KEY_NEGATIVE_BTN_STR, pNegativeBtnStr);
		bundle.putString(KEY_NEUTRAL_BTN_STR, pNeutralBtnStr);
		bundle.putString(KEY_DEFAULT_EDIT_TEXT_STR, pDefaultEditTxt);
		bundle.putBoolean(CHECKBOX, pShowCheckbox);
		bundle.putString(CHECKBOX_TEXT_PROPERTY, pCheckboxText);
		bundle.putString(CHECKBOX_VALUE_PROPERTY, pCheckboxKey);
		bundle.putInt(KEY_ICON_ID, pIconId);
		bundle.putParcelable(KEY_RESULT_RECEIVER, pReceiver);
		f.setArguments(bundle);
		// DialogFragment applies its own cancelable flag to the Dialog it hosts. This false
		// therefore takes the place of the setCancelable(true) that some builders below use.
		f.setCancelable(false);

		return f;
	}

	/**
	 * Builds the hosted dialog from the saved state when one exists, otherwise from the arguments,
	 * then hands off to buildDialog through the shared args field.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Each factory wraps the context in DIALOG_THEME again, on top of this wrapper.
		ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.DIALOG_THEME);
		
		if (savedInstanceState != null)
		{
			// This Bundle is the copy made in onSaveInstanceState, including any progress values
			// that showOrUpdateProgress wrote last.
			args = savedInstanceState;
		}
		else
		{
			args = getArguments();
		}
		
		// getInt returns 0 when the key is missing, and both 0 and negative ids mean no icon.
		int iconID = args.getInt(KEY_ICON_ID);
		Drawable icon = null;

		if (iconID > 0)
		{
			icon = wrapper.getResources().getDrawable(iconID);
		}

		return buildDialog(wrapper, icon);
	}

	/**
	 * Builds the dialog that args describes, in the given themed context and with the given icon.
	 */
	static Dialog buildDialog(Context wrapper, Drawable icon)
	{
		// Reads the static args, so the caller must set args immediately beforehand. The CHECKBOX
		// flag takes precedence over the style: a ONE_BUTTON_DLG with the flag set becomes a
		// checkbox dialog whose button uses R.string.OK, not the stored neutral label.
		Dialog dialog = null;

		if (args.getBoolean(CHECKBOX))
		{
			dialog = createCheckboxDialog(args.getString(KEY_TITLE), args.getString(KEY_MSG),
					args.getString(CHECKBOX_TEXT_PROPERTY), args.getString(CHECKBOX_VALUE_PROPERTY), icon, wrapper,
					(ResultReceiver) args.getParcelable(KEY_RESULT_RECEIVER));
		}
		else
		{
			if (SyncDialogStyle.ONE_BUTTON_DLG.ordinal() == args.getInt(KEY_DIALOG_STYLE))
			{
				dialog = createNeutralDialog(args.getString(KEY_TITLE), args.getString(KEY_MSG),
						args.getString(KEY_NEUTRAL_BTN_STR), icon, wrapper,
						(ResultReceiver) args.getParcelable(KEY_RESULT_RECEIVER));
			}
			else if (SyncDialogStyle.TWO_BUTTON_DLG.ordinal() == args.getInt(KEY_DIALOG_STYLE))
			{
				dialog = createTwoButtonDialog(args.getString(KEY_TITLE), args.getString(KEY_MSG),
						args.getString(KEY_POSITIVE_BTN_STR), args.getString(KEY_NEGATIVE_BTN_STR), icon, wrapper,
						(ResultReceiver) args.getParcelable(KEY_RESULT_RECEIVER));
			}
			else if (SyncDialogStyle.ONE_BUTTON_EDIT_TXT_DLG.ordinal() == args.getInt(KEY_DIALOG_STYLE))
			{
				dialog = createEditTextDialog(args.getString(KEY_TITLE), args.getString(KEY_MSG),
						args.getString(KEY_NEUTRAL_BTN_STR), args.getString(KEY_DEFAULT_EDIT_TEXT_STR), icon, wrapper,
						(ResultReceiver) args.getParcelable(KEY_RESULT_RECEIVER));
			}
			else if (SyncDialogStyle.PROGRESS_DLG.ordinal() == args.getInt(KEY_DIALOG_STYLE))
			{
				// The progress dialog starts at the stored current and max values. Missing keys
				// read as 0 and a missing number format as null.
				dialog = createProgressDialog(args.getString(KEY_TITLE), args.getString(KEY_MSG), args.getString(KEY_PROGRESS_NUMBERFORMAT), args.getString(KEY_NEUTRAL_BTN_STR), wrapper, args.getInt(KEY_CURRENT_PROGRESS), args.getInt(KEY_MAX_PROGRESS), (ResultReceiver) args.getParcelable(KEY_RESULT_RECEIVER));
			}
			else if (SyncDialogStyle.SPINNER_DLG.ordinal() == args.getInt(KEY_DIALOG_STYLE))
			{
				// The spinner factory takes no title, so a stored title is not shown.
				dialog = createSpinnerDialog(args.getString(KEY_MSG), args.getString(KEY_NEUTRAL_BTN_STR), wrapper, (ResultReceiver) args.getParcelable(KEY_RESULT_RECEIVER));
			}
			else
			{
				// Assert.fail throws AssertionFailedError, so an unknown style ordinal ends here
				// instead of returning a null dialog.
				Assert.fail("Invalid dialog style attribute in SyncDialog");
			}
		}

		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Copies this dialog's arguments so onCreateDialog can restore from savedInstanceState.
		if (getArguments() != null)
		{
			outState.putAll(getArguments());
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Each time the fragment starts, progress values are reapplied from its arguments, so a
	 * rebuilt or restarted dialog shows the last values recorded by showOrUpdateProgress.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// get the Dialog
		Dialog dialog = getDialog();

		if (dialog != null)
		{
			// Spinner dialogs are ProgressDialog too and pass this check. Their arguments hold no
			// progress keys, so both values read as 0.
			if (dialog instanceof ProgressDialog)
			{
				// get the Bundle with progress information
				Bundle bundle = getArguments();

				if (bundle == null)
				{
					Logger.debug("SyncDialog", "onStart: args was null!");
				}
				else
				{
					int currentProgress = bundle.getInt(KEY_CURRENT_PROGRESS);
					int maxProgress = bundle.getInt(KEY_MAX_PROGRESS);
					Logger.debug("SyncDialog", String.format("onStart: args.CURRENT_PROGRESS:%d, TOTAL:%d", currentProgress, maxProgress));
					ProgressDialog progress = (ProgressDialog) dialog;
					progress.setProgress(currentProgress);
					progress.setMax(maxProgress);
				}
			}
		}
	}

	/**
	 * A non-cancelable alert with a single neutral button. The click listener is constructed with
	 * the receiver, which may be null when the caller wants no callback.
	 */
	private static Dialog createNeutralDialog(String pTitle, String pMsg, String pNeutralBtn, Drawable pIcon,
			Context pContext, ResultReceiver pReceiver)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(pContext, R.style.DIALOG_THEME));
		builder.setTitle(pTitle).setIcon(pIcon).setMessage(pMsg).setCancelable(false)
				.setNeutralButton(pNeutralBtn, new DismissAndSendClickListener(pReceiver));

		return builder.create();
	}

	/**
	 * The checkbox starts in the state CheckboxPrefs holds for the given key. The click listener
	 * gets that key, the CheckBox and the receiver; the cancel and back-key listeners get the
	 * receiver as well.
	 */
	private static Dialog createCheckboxDialog(String pTitle, String pMsg, String pCheckboxText,
			String pCheckboxValueProperty, Drawable pIcon, Context pContext, ResultReceiver pReceiver)
	{
		ContextThemeWrapper wrapper = new ContextThemeWrapper(pContext, R.style.DIALOG_THEME);
		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);

		// Inflated with no parent because the AlertDialog supplies the container through setView.
		View confirmationView = LayoutInflater.from(wrapper).inflate(R.layout.dialog_checkbox, null);
		final CheckBox checkbox = (CheckBox) confirmationView.findViewById(R.id.dialog_checkbox);

		builder.setView(confirmationView);

		// check if it has been checked
		checkbox.setChecked(CheckboxPrefs.isChecked(pCheckboxValueProperty));

		// apply the text
		checkbox.setText(pCheckboxText);

		final TextView text = (TextView) confirmationView.findViewById(R.id.dialog_confirm_text);
		// The message goes into the layout's own TextView rather than setMessage, so it appears
		// inside the custom view next to the checkbox.
		text.setText(pMsg);

		builder.setNeutralButton(pContext.getString(R.string.OK),
				new CheckBoxClickListener(pCheckboxValueProperty, checkbox, pReceiver)).setOnCancelListener(
				new CancelListener(pReceiver)).setView(confirmationView).setTitle(pTitle).setCancelable(true)
				.setOnKeyListener(new BackKeyListener(pReceiver)).setIcon(pIcon);

		return builder.create();
	}

	/**
	 * Positive and negative buttons share one listener instance; the button argument of its
	 * onClick callback tells them apart.
	 */
	private static Dialog createTwoButtonDialog(String pTitle, String pMsg, String pPositiveBtnStr,
			String pNegativeBtnStr, Drawable pIcon, Context pContext, ResultReceiver pReceiver)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(pContext, R.style.DIALOG_THEME));
		DismissOnClickListener btnClickListener = new DismissOnClickListener(pReceiver);
		builder.setTitle(pTitle).setIcon(pIcon).setMessage(pMsg).setCancelable(false)
				.setPositiveButton(pPositiveBtnStr, btnClickListener).setNegativeButton(pNegativeBtnStr, btnClickListener);

		return builder.create();
	}

	/**
	 * Shows an editable text field with optional starting text. The click listener is given the
	 * EditText so it can read the field when the button is pressed, and the cancel and back-key
	 * listeners get the same receiver.
	 */
	static Dialog createEditTextDialog(String pTitle, String pMsg, String pNeutralBtnStr, String pDefaultEditTxt,
			Drawable pIcon, Context pContext, ResultReceiver pReceiver)
	{
		ContextThemeWrapper wrapper = new ContextThemeWrapper(pContext, R.style.DIALOG_THEME);

		View editTextView = LayoutInflater.from(wrapper).inflate(R.layout.dialog_edit_text, null);
		final EditText editText = (EditText) editTextView.findViewById(R.id.dialog_edit_text_field);
		// A null default leaves the field empty instead of passing null to setText.
		if (pDefaultEditTxt != null)
		{
			editText.setText(pDefaultEditTxt);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);

		builder.setTitle(pTitle).setIcon(pIcon).setView(editTextView).setMessage(pMsg).setCancelable(true)
				.setNeutralButton(pNeutralBtnStr, new EditTextClickListener(pReceiver, editText))
				.setOnCancelListener(new DismissCancelListener(pReceiver))
				.setOnKeyListener(new BackKeyListener(pReceiver));

		Dialog dialog = builder.create();
		dialog.setCancelable(true);

		return dialog;
	}

	/**
	 * Removes the fragment registered under the tag from whichever fragment manager matches the
	 * activity type. An unknown tag does nothing.
	 */
	public static void removeFragment(Activity pActivity, String pTag)
	{
		if(pActivity instanceof FragmentActivity)
		{
			android.support.v4.app.FragmentManager fragmentManager = ((FragmentActivity)pActivity).getSupportFragmentManager();
			if (fragmentManager == null)
			{
				Logger.error("SyncDialog", "Fragmentmanager is null");
			}
			else
			{
				Fragment dialog = fragmentManager.findFragmentByTag(pTag);
				if (dialog != null)
				{
					android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.remove(dialog);
					// commitAllowingStateLoss lets the removal go through even after state has
					// been saved, where show would throw. The removal is queued and runs later,
					// not at once.
					transaction.commitAllowingStateLoss();
				}
			}
		}
		else
		{
			FragmentManager fragmentManager = pActivity.getFragmentManager();
			if (fragmentManager == null)
			{
				Logger.error("SyncDialog", "Fragmentmanager is null");
			}
			else
			{
				android.app.Fragment dialog = fragmentManager.findFragmentByTag(pTag);
				if (dialog != null)
				{
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.remove(dialog);
					transaction.commitAllowingStateLoss();
				}
			}
		}
	}
	
	/**
	 * Same as removeFragment; the fragment is removed outright rather than dismissed through
	 * DialogFragment.
	 */
	public static void dismissDialog(Activity pActivity, String pTag)
	{
		removeFragment(pActivity, pTag);
	}
	
	/**
	 * Same as removeFragment.
	 */
	public static void closeDialog(Activity pActivity, String pTag)
	{
		removeFragment(pActivity, pTag);
	}

	/**
	 * Creates a determinate horizontal progress dialog. The title is applied only when it is
	 * non-null, and the number format only when it is non-null and the platform supports it.
	 */
	static ProgressDialog createProgressDialog(String pTitle, String pMsg, String pNumberFormat, String pNeutralBtnStr, Context pContext, int pCurrentValue, int pMaxValue ,ResultReceiver pReceiver)
	{
		Logger.debug("SyncDialog", String.format("progressDialog: pCurrentValue:%d, pMaxValue:%d", pCurrentValue, pMaxValue));
		ProgressDialog progressDialog = new ProgressDialog(new ContextThemeWrapper(pContext,
				R.style.DIALOG_THEME));

		progressDialog.setIndeterminate(false);

		if (pTitle != null)
		{
			progressDialog.setTitle(pTitle);
		}

		if (pNumberFormat != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			progressDialog.setProgressNumberFormat(pNumberFormat);
		}

		progressDialog.setMessage(pMsg);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(pCurrentValue);
		progressDialog.setMax(pMaxValue);

		// Without a receiver there is no button, so the dialog cannot be closed from inside it and
		// needs removeFragment.
		if (pReceiver != null)
		{
			progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, pNeutralBtnStr, new ReplyOnlyClickListener(pReceiver));
		}

		return progressDialog;
	}
	
	/**
	 * Creates an indeterminate spinner. The button label called neutral is placed in the negative
	 * slot, so a click reports BUTTON_NEGATIVE, and the button exists only when a receiver is
	 * given.
	 */
	private static ProgressDialog createSpinnerDialog(String pMsg, String pNeutralBtnStr, Context pContext, ResultReceiver pReceiver) {
		ProgressDialog progressDialog = new ProgressDialog(new ContextThemeWrapper(pContext, R.style.DIALOG_THEME));

		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(pMsg);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		if(pReceiver != null)
		{
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, pNeutralBtnStr, new ResultClickListener(pReceiver));
		}
		
		return progressDialog;
	}
}
