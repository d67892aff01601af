package com.telteno.mobile.sync;

import android.content.DialogInterface;

import com.telteno.mobile.backend.fsio.ContentType;
import com.telteno.mobile.sync.util.SessionStore;

import junit.framework.Assert;

class AutoBackupSettingsSmsDialogListener
  extends SyncDialog.SyncDialogListener
{
  AutoBackupSettingsActivity activity;
  boolean enabled;
  
  @Override
  protected final void onDialogResult(int button)
  {
    // On confirm, auto backup is kept on if SMS is being enabled or its box is checked, and then a
    // backup is scheduled.
    if (DialogInterface.BUTTON_POSITIVE == button)
    {
      SessionStore.setAutoBackupEnabled((this.enabled) || (this.activity.smsCheckbox.isChecked()));
      SessionStore.setAutoSyncEnabled(ContentType.SMS, this.enabled);
      ((SyncApplication)this.activity.getApplicationContext()).getBackupManager().scheduleBackup(this.activity.getApplicationContext());
      return;
    }
    // Declining unchecks the box, and the stored SMS setting must already be off.
    this.activity.smsCheckbox.setChecked(false);
    Assert.assertFalse(SessionStore.isAutoSyncEnabled(ContentType.SMS));
  }
}
