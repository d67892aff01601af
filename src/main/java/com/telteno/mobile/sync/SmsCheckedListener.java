/*
 * Unticking the SMS backup box disables SMS auto sync in SessionStore directly; ticking writes
 * nothing here and only opens a yes/no dialog tagged DIALOG_TAG, whose listener is primed with the
 * activity and enabled set to true.
 */
package com.telteno.mobile.sync;

import android.widget.CompoundButton;

import com.telteno.mobile.backend.fsio.ContentType;
import com.telteno.mobile.sync.util.SessionStore;

/**
 * Ticking the SMS box asks first; the answer goes to AutoBackupSettingsSmsDialogListener.
 * Unticking stores the setting at once.
 */
final class SmsCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    static final String DIALOG_TAG = "SmsCheckedListener";

    final AutoBackupSettingsActivity activity;

    SmsCheckedListener(AutoBackupSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        if (!checked)
        {
            SessionStore.setAutoSyncEnabled(ContentType.SMS, false);
        }
        else if (!SessionStore.isAutoSyncEnabled(ContentType.SMS))
        {
            AutoBackupSettingsSmsDialogListener listener = new AutoBackupSettingsSmsDialogListener();
            listener.activity = activity;
            listener.enabled = true;
            SyncDialog.showYesNoDialog(activity, DIALOG_TAG, activity.getString(R.string.CONFIRM_SMS_BACKUP), listener);
        }
    }
}
