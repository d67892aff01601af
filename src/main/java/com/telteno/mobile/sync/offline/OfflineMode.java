package com.telteno.mobile.sync.offline;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telteno.mobile.sync.NetworkAccessState;
import com.telteno.mobile.sync.util.SessionStore;

/**
 * Whether the app is offline: the network settings forbid the current connection. Online actions
 * hide while it is.
 */
public final class OfflineMode
{
    public static final String ACTION_STATE_CHANGED = "com.telteno.mobile.sync.offline.OfflineState.OFFLINE_STATE_CHANGED";

    private static boolean enabled;

    private OfflineMode()
    {
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Roaming is blocked while roaming; Wi-Fi only blocks every connection but Wi-Fi.
     */
    public static void update(Context context)
    {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        NetworkAccessState state = NetworkAccessState.ALLOW;
        if (network != null && network.isRoaming() && SessionStore.isRoamingBlocked())
        {
            state = NetworkAccessState.ROAMING_DISABLED;
        }
        else if (SessionStore.isWifiOnly() && (network == null || network.getType() != ConnectivityManager.TYPE_WIFI))
        {
            state = NetworkAccessState.RADIO_DISABLED;
        }
        if (enabled != (state != NetworkAccessState.ALLOW))
        {
            enabled = !enabled;
            context.sendBroadcast(new Intent(ACTION_STATE_CHANGED).setPackage(context.getPackageName()));
        }
    }
}
