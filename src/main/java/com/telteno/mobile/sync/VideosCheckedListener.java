package com.telteno.mobile.sync;

import android.widget.CompoundButton;

import com.telteno.mobile.backend.fsio.ContentType;

/**
 * Stores whether videos are backed up; ticked, it runs a backup pass.
 */
final class VideosCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final AutoBackupSettingsActivity activity;

    VideosCheckedListener(AutoBackupSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        activity.setBackupOfType(ContentType.MEDIA_VIDEO, checked);
    }
}
