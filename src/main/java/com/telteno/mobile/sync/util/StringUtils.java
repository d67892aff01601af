package com.telteno.mobile.sync.util;

import android.content.Context;
import android.text.format.DateUtils;

public final class StringUtils
{
    private StringUtils()
    {
    }

    public static boolean isEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    public static String nullToEmpty(String s)
    {
        return s == null ? "" : s;
    }

    /**
     * A duration in milliseconds as the clock shows it, for example "3:05".
     */
    public static String formatDuration(Context context, Long millis)
    {
        return DateUtils.formatElapsedTime(millis / 1000);
    }
}
