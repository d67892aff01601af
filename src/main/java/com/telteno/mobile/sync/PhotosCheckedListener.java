package com.telteno.mobile.sync;

import android.widget.CompoundButton;

import com.telteno.mobile.backend.fsio.ContentType;

/**
 * Stores whether photos are backed up; ticked, it runs a backup pass.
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
        activity.setBackupOfType(ContentType.MEDIA_IMAGE, checked);
    }
}
