/*
 * Base for objects that react to any change of a stored setting. start registers it with
 * SessionStore, stop unregisters it, and every changed key calls onStateChanged.
 */
package com.telteno.mobile.sync.backup;

import android.content.SharedPreferences;

import com.telteno.mobile.sync.util.SessionStore;

/**
 * Told whenever a stored backup setting changes, between start and stop.
 */
public abstract class ScanStateListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
    public void start()
    {
        SessionStore.registerListener(this);
    }

    public void stop()
    {
        SessionStore.unregisterListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        // The key is ignored, so subclasses cannot tell which setting changed.
        onStateChanged();
    }

    protected abstract void onStateChanged();
}
