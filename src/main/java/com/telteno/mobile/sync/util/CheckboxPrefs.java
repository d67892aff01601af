package com.telteno.mobile.sync.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telteno.mobile.sync.SyncApplication;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stored switches: dialog checkboxes by their property key, and the values of the cloud
 * configuration by their names in it.
 */
public final class CheckboxPrefs
{
    private CheckboxPrefs()
    {
    }

    private static SharedPreferences prefs()
    {
        return SyncApplication.getAppContext().getSharedPreferences("checkbox_prefs", Context.MODE_PRIVATE);
    }

    public static void setBoolean(String key, boolean value)
    {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean isChecked(String key)
    {
        return getBoolean(key, false);
    }

    static boolean getBoolean(String key, boolean defaultValue)
    {
        return prefs().getBoolean(key, defaultValue);
    }

    /**
     * The account is ready for actions once the user has signed in.
     */
    public static boolean isAccountReady()
    {
        return SessionStore.hasSession();
    }

    /**
     * The actions on the selection can be turned off by the cloud configuration.
     */
    public static boolean isActionsEnabled()
    {
        return getBoolean(CloudConfigHelper.ACTIONS_ENABLED, true);
    }

    /**
     * The camera's photos go to the auto-upload folder.
     */
    public static boolean isCameraPath(String path)
    {
        return path.equals(SessionStore.getAutoUploadDirectory());
    }

    /**
     * Stores each boolean of the configuration under its name; other values are not switches.
     */
    public static void applyCloudConfiguration(JSONObject configuration)
    {
        SharedPreferences.Editor editor = prefs().edit();
        for (Iterator<String> keys = configuration.keys(); keys.hasNext();)
        {
            String key = keys.next();
            Object value = configuration.opt(key);
            if (value instanceof Boolean)
            {
                editor.putBoolean(key, (Boolean) value);
            }
        }
        editor.apply();
    }
}
