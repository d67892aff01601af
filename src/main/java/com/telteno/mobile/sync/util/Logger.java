/*
 * Static pass-throughs to android.util.Log, each under the caller's tag; exception does the same
 * as the three-argument error.
 */
package com.telteno.mobile.sync.util;

/**
 * Tagged logging through android.util.Log.
 */
public class Logger
{
    /**
     * Package-private, so Log in this package can extend it.
     */
    Logger()
    {
    }

    public static boolean isDebugEnabled()
    {
        // Checks the fixed tag "Sync" at DEBUG level, not the tag a caller logs under.
        return android.util.Log.isLoggable("Sync", android.util.Log.DEBUG);
    }

    public static void debug(String tag, String msg)
    {
        android.util.Log.d(tag, msg);
    }

    public static void info(String tag, String msg)
    {
        android.util.Log.i(tag, msg);
    }

    public static void warn(String tag, String msg)
    {
        android.util.Log.w(tag, msg);
    }

    public static void error(String tag, String msg)
    {
        android.util.Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t)
    {
        android.util.Log.e(tag, msg, t);
    }

    public static void exception(String tag, String msg, Throwable t)
    {
        error(tag, msg, t);
    }
}
