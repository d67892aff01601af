/*
 * Receives the ERROR broadcast that ErrorReporter sends and shows it as a message dialog on the
 * activity that registered this receiver.
 */
package com.telteno.mobile.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.telteno.mobile.errors.ErrorReporter;

/**
 * Shows a reported error as a message on the sign-in screen that registered it.
 */
final class ErrorBroadcastReceiver extends BroadcastReceiver
{
    static final String DIALOG_TAG = "ErrorBroadcastReceiver";

    final FragmentActivity activity;

    ErrorBroadcastReceiver(FragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String detail = intent.getStringExtra(ErrorReporter.EXTRA_MESSAGE);
        // Only the message extra is read; the error class and code are ignored, so every report
        // shows the login-failed text. With a detail, the dialog reads that text, a line break,
        // then the detail.
        String message = activity.getString(R.string.ERROR_LOGIN_FAILED);
        SyncDialog.showMessage(activity, DIALOG_TAG, detail == null ? message : message + "\n" + detail);
    }
}
