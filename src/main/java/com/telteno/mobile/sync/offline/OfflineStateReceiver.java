package com.telteno.mobile.sync.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telteno.mobile.sync.SyncApplication;

/**
 * Has OfflineMode re-evaluate the network settings against the current connection when a setting
 * or the connection changes. A backup pass that waited while offline then runs.
 */
public final class OfflineStateReceiver extends BroadcastReceiver
{
    public static final String ACTION_UPDATE_STATE = "com.telteno.mobile.sync.offline.OfflineState.OFFLINE_UPDATE_STATE";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        OfflineMode.update(context);
        ((SyncApplication) SyncApplication.getAppContext()).getBackupManager().runPending();
    }
}
