package com.telteno.mobile.sync;

import android.view.View;

/**
 * The up button closes the auto backup screen.
 */
final class UpButtonListener implements View.OnClickListener
{
    final AutoBackupSettingsActivity activity;

    UpButtonListener(AutoBackupSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
