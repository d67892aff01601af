/*
 * Keeps the signed-in user's token, name and proxy parameter, plus the backup, network and tips
 * settings, in one private preference file named "session". Every call fetches the preferences
 * anew. Each setter uses apply, which updates the in-memory values at once and writes to disk in
 * the background. A session exists exactly while a token is stored; clearSession removes only the
 * user's keys, so the settings outlive a sign-out.
 */
package com.telteno.mobile.sync.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.telteno.mobile.backend.fsio.ContentType;
import com.telteno.mobile.sync.SyncApplication;

import java.util.Date;

/**
 * Persistent user and session settings.
 */
public final class SessionStore
{
    private static final String TOKEN = "token";
    private static final String TOKEN_EXPIRATION = "tokenExpiration";
    private static final String USER_NAME = "userName";
    private static final String PROXY_PARAMETER = "proxyParameter";
    private static final String AUTO_UPLOAD_DIRECTORY = "autoUploadDirectory";
    private static final String AUTO_BACKUP = "autoBackup";
    /**
     * A prefix: the key is this plus the type's string form, giving one flag per content type.
     */
    private static final String AUTO_SYNC = "autoSync.";
    private static final String ROAMING_BLOCKED = "roamingBlocked";
    private static final String WIFI_ONLY = "wifiOnly";
    private static final String TIPS_SHOWN = "tipsShown";
    private static final String TRACKING_ALLOWED = "trackingAllowed";
    /**
     * A prefix like AUTO_SYNC, followed by the device path, for example "backedUp./DCIM/a.jpg"; no
     * method here removes these entries.
     */
    private static final String BACKED_UP = "backedUp.";

    private SessionStore()
    {
    }

    static SharedPreferences prefs()
    {
        return SyncApplication.getAppContext().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static boolean hasSession()
    {
        // Token presence alone decides; the stored expiry is not consulted.
        return getToken() != null;
    }

    public static String getToken()
    {
        return prefs().getString(TOKEN, null);
    }

    public static void setToken(String token)
    {
        prefs().edit().putString(TOKEN, token).apply();
    }

    public static void setTokenExpiration(Date expiration)
    {
        prefs().edit().putLong(TOKEN_EXPIRATION, expiration.getTime()).apply();
    }

    public static String getUserName()
    {
        return prefs().getString(USER_NAME, null);
    }

    public static void setUserName(String userName)
    {
        prefs().edit().putString(USER_NAME, userName).apply();
    }

    public static void setProxyParameter(String parameter)
    {
        prefs().edit().putString(PROXY_PARAMETER, parameter).apply();
    }

    /**
     * The cloud folder that auto backup uploads into.
     */
    public static String getAutoUploadDirectory()
    {
        // Falls back to "/" plus the AUTO_UPLOAD_FOLDER string until a value is stored;
        // CheckboxPrefs.isCameraPath compares paths with this exact text.
        return prefs().getString(AUTO_UPLOAD_DIRECTORY,
                "/" + SyncApplication.getAppContext().getString(com.telteno.mobile.sync.R.string.AUTO_UPLOAD_FOLDER));
    }

    public static boolean isAutoBackupEnabled()
    {
        return prefs().getBoolean(AUTO_BACKUP, false);
    }

    public static void setAutoBackupEnabled(boolean enabled)
    {
        prefs().edit().putBoolean(AUTO_BACKUP, enabled).apply();
    }

    public static boolean isAutoSyncEnabled(ContentType type)
    {
        // Off by default for every type.
        return prefs().getBoolean(AUTO_SYNC + type, false);
    }

    public static void setAutoSyncEnabled(ContentType type, boolean enabled)
    {
        prefs().edit().putBoolean(AUTO_SYNC + type, enabled).apply();
    }

    /**
     * Stores whether a type is backed up; ticking one turns auto backup on.
     */
    public static void setBackupOfType(ContentType type, boolean enabled)
    {
        setAutoSyncEnabled(type, enabled);
        // Unticking a type leaves auto backup as it is, even when no type stays ticked.
        if (enabled)
        {
            setAutoBackupEnabled(true);
        }
    }

    /** Whether auto backup has uploaded the device's file at this path. */
    public static boolean isBackedUp(String path)
    {
        return prefs().getBoolean(BACKED_UP + path, false);
    }

    public static void setBackedUp(String path)
    {
        prefs().edit().putBoolean(BACKED_UP + path, true).apply();
    }

    public static boolean isRoamingBlocked()
    {
        // Blocked by default; OfflineMode reads this and isWifiOnly each time it re-evaluates the
        // connection.
        return prefs().getBoolean(ROAMING_BLOCKED, true);
    }

    public static void setRoamingBlocked(boolean blocked)
    {
        prefs().edit().putBoolean(ROAMING_BLOCKED, blocked).apply();
    }

    public static boolean isWifiOnly()
    {
        return prefs().getBoolean(WIFI_ONLY, false);
    }

    public static void setWifiOnly(boolean wifiOnly)
    {
        prefs().edit().putBoolean(WIFI_ONLY, wifiOnly).apply();
    }

    public static boolean isTipsShown()
    {
        return prefs().getBoolean(TIPS_SHOWN, false);
    }

    public static void setTipsShown(boolean shown)
    {
        prefs().edit().putBoolean(TIPS_SHOWN, shown).apply();
    }

    public static boolean isTrackingAllowed()
    {
        // Allowed unless turned off.
        return prefs().getBoolean(TRACKING_ALLOWED, true);
    }

    public static void setTrackingAllowed(boolean allowed)
    {
        prefs().edit().putBoolean(TRACKING_ALLOWED, allowed).apply();
    }

    /**
     * Forgets the signed-in user: token, its expiry and the user name.
     */
    public static void clearSession()
    {
        // The proxy parameter, backup flags and network settings stay; hasSession turns false once
        // the token is gone.
        prefs().edit().remove(TOKEN).remove(TOKEN_EXPIRATION).remove(USER_NAME).apply();
    }

    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        // The listener hears changes to any key of the session file, the token included.
        prefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        prefs().unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * The operator page is shown in its mobile dialog form on phone-sized screens.
     */
    public static boolean useMobileDialog(Context context)
    {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The mask keeps only the size class. Small and normal screens, and an undefined size
        // (value 0), lie below large and get the dialog; large and extra-large screens do not.
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
