package com.telteno.mobile.sync.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Has OfflineMode re-evaluate the network settings against the current connection.
 */
public final class OfflineStateReceiver extends BroadcastReceiver
{
    public static final String ACTION_UPDATE_STATE = "com.telteno.mobile.sync.offline.OfflineState.OFFLINE_UPDATE_STATE";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        OfflineMode.update(context);
    }
}
