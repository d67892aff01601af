package com.telteno.mobile.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.provider.ContactsContract;
import android.widget.CompoundButton;

import com.telteno.mobile.backend.fsio.ContentType;
import com.telteno.mobile.sync.backup.AccountHelper;

/**
 * The contacts box: stores the setting and the sync account's contacts sync flag. Ticked while
 * the platform's automatic sync is off, it asks to turn that on.
 */
final class ContactsCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    static final String DIALOG_TAG = "AutoBackupSettingsActivityListener";

    final AutoBackupSettingsActivity activity;

    ContactsCheckedListener(AutoBackupSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        activity.setBackupOfType(ContentType.CONTACTS, checked);
        Account account = AccountHelper.getSyncAccount(activity);
        if (account != null)
        {
            ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, checked);
        }
        if (checked && !ContentResolver.getMasterSyncAutomatically())
        {
            SyncDialog.showYesNoDialog(activity, DIALOG_TAG, activity.getString(R.string.CONFIRM_AUTO_SYNC),
                    new ContactsCheckedDialogListener(this));
        }
    }
}
