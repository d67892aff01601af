package com.telteno.mobile.sync;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import junit.framework.Assert;

/**
 * Progress dialog showing a message, with an optional cancel callback.
 */
public final class SyncProgressDialogFragment extends DialogFragment
{

    /**
     * Kept only in a field and not in the arguments bundle, so it is not restored along with them.
     */
    CancelCallback listener;

    public SyncProgressDialogFragment()
    {
    }

    static SyncProgressDialogFragment newInstance(String s, CancelCallback cancelcallback, boolean flag)
    {
        // The message must be non-null. flag sets whether the fragment can be cancelled.
        Assert.assertNotNull(s);
        SyncProgressDialogFragment syncprogressdialogfragment = new SyncProgressDialogFragment();
        syncprogressdialogfragment.setCancelable(flag);
        syncprogressdialogfragment.listener = cancelcallback;
        Bundle bundle = new Bundle();
        bundle.putString("SyncProgressDialog.MESSAGE", s);
        syncprogressdialogfragment.setArguments(bundle);
        return syncprogressdialogfragment;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // The listener is told before the base cancel handling runs.
        if(listener != null)
            listener.onCancelled();
        super.onCancel(dialoginterface);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle)
    {
        Bundle bundle1 = getArguments();
        ProgressDialog progressdialog = new ProgressDialog(new ContextThemeWrapper(getActivity(), R.style.DIALOG_THEME));
        progressdialog.setCancelable(true);
        progressdialog.setMessage(bundle1.getString("SyncProgressDialog.MESSAGE"));
        return progressdialog;
    }
}
