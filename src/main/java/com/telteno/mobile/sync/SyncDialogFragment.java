/*
 * Dialog fragment that builds a SyncDialog from a bundle of settings: newInstance packs style,
 * texts, button labels, icon and result receiver into the arguments, and onCreateDialog hands them
 * to SyncDialog through its static args field before building. Saved state, when present, replaces
 * the arguments so a recreated fragment rebuilds the same dialog.
 */
package com.telteno.mobile.sync;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.ContextThemeWrapper;

import junit.framework.Assert;

public final class SyncDialogFragment extends DialogFragment
{

    public SyncDialogFragment()
    {
        SyncDialog.args = getArguments();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.DIALOG_THEME);
        if(savedInstanceState != null)
            SyncDialog.args = savedInstanceState;
        else
            SyncDialog.args = getArguments();
        // An icon id of 0 or less, including a missing key that getInt reads as 0, leaves the
        // dialog without an icon.
        int iconId = SyncDialog.args.getInt("SyncDialogFragment.Icon");
        Drawable icon = null;
        if(iconId > 0)
        {
            icon = wrapper.getResources().getDrawable(iconId);
        }
        return SyncDialog.buildDialog(wrapper, icon);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        // Copies the arguments so onCreateDialog can rebuild the dialog from the saved state.
        outState.putAll(getArguments());
        super.onSaveInstanceState(outState);
    }

    static SyncDialogFragment newInstance(SyncDialogStyle dialogStyle, String title, String msg, String positiveBtn, String negativeBtn, String neutralBtn, String defaultEditTxt, 
            ResultReceiver receiver)
    {
        Assert.assertNotNull(title);
        Assert.assertNotNull(msg);
        SyncDialogFragment fragment = new SyncDialogFragment();
        Bundle bundle = new Bundle();
        // Stored as an ordinal, so the value depends on the constant order in SyncDialogStyle.
        bundle.putInt("SyncDialogFragment.Style", dialogStyle.ordinal());
        bundle.putString("SyncDialogFragment.Title", title);
        bundle.putString("SyncDialogFragment.Msg", msg);
        bundle.putString("SyncDialogFragment.PositiveBtn", positiveBtn);
        bundle.putString("SyncDialogFragment.NegativeBtn", negativeBtn);
        bundle.putString("SyncDialogFragment.NeutralBtn", neutralBtn);
        bundle.putString("SyncDialogFragment.DefaultEditTxt", defaultEditTxt);
        // newInstance never enables the checkbox; its text and preference key are stored as null.
        bundle.putBoolean("CHECKBOX", false);
        bundle.putString("CHECKBOX_TEXT", null);
        bundle.putString("CHECKBOX_VALUE_PROPERTY", null);
        bundle.putInt("SyncDialogFragment.Icon", R.drawable.ic_warning);
        bundle.putParcelable("SyncDialogFragment.ResultReceiver", receiver);
        fragment.setArguments(bundle);
        // Not cancelable, so Back and outside touches do not cancel it; closing goes through the
        // dialog's own listeners.
        fragment.setCancelable(false);
        return fragment;
    }
}
