package com.telteno.mobile.sync;

/**
 * Shows the number of messages on the auto backup screen.
 */
public final class SmsCountCallback
{
    final AutoBackupSettingsActivity activity;

    SmsCountCallback(AutoBackupSettingsActivity activity)
    {
        this.activity = activity;
    }

    public void onCounted(int count)
    {
        activity.smsText.setText(activity.getResources().getQuantityString(R.plurals.MESSAGES_COUNT, count, count));
    }
}
