package com.telteno.mobile.sync;

import com.telteno.mobile.sync.backup.ScanStateListener;

/**
 * Shows the stored backup settings again whenever one of them changes.
 */
final class AutoBackupStateListener extends ScanStateListener
{
    final AutoBackupSettingsActivity activity;

    AutoBackupStateListener(AutoBackupSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected void onStateChanged()
    {
        activity.updateCheckboxes();
    }
}
