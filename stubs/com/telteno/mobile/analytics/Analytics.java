/* Stand-in for the analytics library: it logs each event instead of sending it. */
package com.telteno.mobile.analytics;

import android.util.Log;

public final class Analytics
{
    private static String userId;

    private Analytics()
    {
    }

    public static void setUserId(String id)
    {
        userId = id;
    }

    public static void trackEvent(AnalyticsEvent event)
    {
        Log.i("Analytics", event + " user=" + userId);
    }
}
