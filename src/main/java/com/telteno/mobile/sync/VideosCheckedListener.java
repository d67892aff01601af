package com.telteno.mobile.sync;

import android.widget.CompoundButton;

import com.telteno.mobile.backend.fsio.ContentType;
import com.telteno.mobile.sync.util.SessionStore;

/**
 * Stores whether videos are backed up.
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
        SessionStore.setBackupOfType(ContentType.MEDIA_VIDEO, checked);
    }
}
