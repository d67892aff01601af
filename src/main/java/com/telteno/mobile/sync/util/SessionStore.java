package com.telteno.mobile.sync.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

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

    private SessionStore()
    {
    }

    static SharedPreferences prefs()
    {
        return SyncApplication.getAppContext().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static boolean hasSession()
    {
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
        return prefs().getString(AUTO_UPLOAD_DIRECTORY,
                "/" + SyncApplication.getAppContext().getString(com.telteno.mobile.sync.R.string.AUTO_UPLOAD_FOLDER));
    }

    /**
     * The operator page is shown in its mobile dialog form on phone-sized screens.
     */
    public static boolean useMobileDialog(Context context)
    {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
