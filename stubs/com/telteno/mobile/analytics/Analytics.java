/* Stand-in for the analytics library: it logs each event instead of sending it, while tracking is allowed. */
package com.telteno.mobile.analytics;

import android.util.Log;

public final class Analytics
{
    private static String userId;
    private static boolean trackingEnabled = true;

    private Analytics()
    {
    }

    public static void setUserId(String id)
    {
        userId = id;
    }

    public static void setTrackingEnabled(boolean enabled)
    {
        trackingEnabled = enabled;
    }

    public static void trackPlayback(String mimeType)
    {
        if (trackingEnabled)
        {
            Log.i("Analytics", "PLAYBACK " + mimeType + " user=" + userId);
        }
    }

    public static void trackEvent(AnalyticsEvent event)
    {
        if (trackingEnabled)
        {
            Log.i("Analytics", event + " user=" + userId);
        }
    }
}
