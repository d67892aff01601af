package com.telteno.mobile.sync;

/**
 * Shows the number of contacts on the auto backup screen.
 */
public final class ContactsCountCallback
{
    final AutoBackupSettingsActivity activity;

    ContactsCountCallback(AutoBackupSettingsActivity activity)
    {
        this.activity = activity;
    }

    public void onCounted(int count)
    {
        activity.contactText.setText(activity.getResources().getQuantityString(R.plurals.CONTACTS_COUNT, count, count));
    }
}
