/*
 * Progress dialog fragment that shows a message from its arguments and reports cancellation
 * through an optional CancelCallback. newInstance sets the message and the cancelable flag;
 * onCancel notifies the callback before default handling.
 */
package com.telteno.mobile.sync;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import junit.framework.Assert;

public final class SyncProgressDialogFragment extends DialogFragment
{

    /**
     * Held only as a field, not in the arguments bundle, so it is null on a fragment made by the
     * no-argument constructor.
     */
    CancelCallback listener;

    public SyncProgressDialogFragment()
    {
    }

    static SyncProgressDialogFragment newInstance(String message, CancelCallback cancelCallback, boolean cancelable)
    {
        // The message must be non-null. cancelable sets whether the fragment can be cancelled.
        Assert.assertNotNull(message);
        SyncProgressDialogFragment fragment = new SyncProgressDialogFragment();
        fragment.setCancelable(cancelable);
        fragment.listener = cancelCallback;
        Bundle bundle = new Bundle();
        bundle.putString("SyncProgressDialog.MESSAGE", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if(listener != null)
            listener.onCancelled();
        super.onCancel(dialog);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ProgressDialog progressDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(), R.style.DIALOG_THEME));
        // The inner dialog is always cancelable; whether cancelling is allowed is decided by the
        // fragment flag set in newInstance.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getArguments().getString("SyncProgressDialog.MESSAGE"));
        return progressDialog;
    }
}
