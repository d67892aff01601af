package com.telteno.mobile.sync;

import android.widget.CompoundButton;

import com.telteno.mobile.backend.fsio.ContentType;
import com.telteno.mobile.sync.util.SessionStore;

/**
 * Stores whether photos are backed up.
 */
final class PhotosCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final AutoBackupSettingsActivity activity;

    PhotosCheckedListener(AutoBackupSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        SessionStore.setBackupOfType(ContentType.MEDIA_IMAGE, checked);
    }
}
