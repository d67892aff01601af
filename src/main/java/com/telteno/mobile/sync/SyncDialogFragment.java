package com.telteno.mobile.sync;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.ContextThemeWrapper;

import junit.framework.Assert;

/**
 * Dialog built from an arguments bundle that newInstance fills.
 */
public final class SyncDialogFragment extends DialogFragment
{

    public SyncDialogFragment()
    {
        SyncDialog.args = getArguments();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle)
    {
        ContextThemeWrapper contextthemewrapper = new ContextThemeWrapper(getActivity(), R.style.DIALOG_THEME);
        // A saved-state bundle takes priority over the original arguments.
        if(bundle != null)
            SyncDialog.args = bundle;
        else
            SyncDialog.args = getArguments();
        int i = SyncDialog.args.getInt("SyncDialogFragment.Icon");
        Drawable drawable = null;
        // Only a positive resource id loads an icon. 0 means no icon.
        if(i > 0)
        {
            Resources resources = contextthemewrapper.getResources();
            int j = SyncDialog.args.getInt("SyncDialogFragment.Icon");
            drawable = resources.getDrawable(j);
        }
        return SyncDialog.buildDialog(contextthemewrapper, drawable);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        // Copies the arguments so onCreateDialog can rebuild the dialog from the saved state.
        bundle.putAll(getArguments());
        super.onSaveInstanceState(bundle);
    }

    /**
     * Title and message must be non-null. The button labels and the default edit text may be null.
     */
    static SyncDialogFragment newInstance(SyncDialogStyle syncdialogstyle, String s, String s1, String s2, String s3, String s4, String s5, 
            ResultReceiver resultreceiver)
    {
        Assert.assertNotNull(s);
        Assert.assertNotNull(s1);
        SyncDialogFragment syncdialogfragment = new SyncDialogFragment();
        Bundle bundle = new Bundle();
        // The style is stored by ordinal, so reordering SyncDialogStyle changes which style a
        // bundle means.
        bundle.putInt("SyncDialogFragment.Style", syncdialogstyle.ordinal());
        bundle.putString("SyncDialogFragment.Title", s);
        bundle.putString("SyncDialogFragment.Msg", s1);
        bundle.putString("SyncDialogFragment.PositiveBtn", s2);
        bundle.putString("SyncDialogFragment.NegativeBtn", s3);
        bundle.putString("SyncDialogFragment.NeutralBtn", s4);
        bundle.putString("SyncDialogFragment.DefaultEditTxt", s5);
        // The checkbox is off and has no text or property.
        bundle.putBoolean("CHECKBOX", false);
        bundle.putString("CHECKBOX_TEXT", null);
        bundle.putString("CHECKBOX_VALUE_PROPERTY", null);
        // The icon is always ic_warning here.
        bundle.putInt("SyncDialogFragment.Icon", R.drawable.ic_warning);
        bundle.putParcelable("SyncDialogFragment.ResultReceiver", resultreceiver);
        syncdialogfragment.setArguments(bundle);
        // Not cancelable, so back and outside touches don't close it by default.
        syncdialogfragment.setCancelable(false);
        return syncdialogfragment;
    }
}
