package com.telteno.mobile.sync.policy;

import com.telteno.mobile.sync.util.SessionStore;

/**
 * What the app may do on the cloud: only for a signed-in user.
 */
public final class SyncPolicy
{
    private SyncPolicy()
    {
    }

    public static boolean hasActiveUser()
    {
        return SessionStore.hasSession();
    }

    public static boolean isAllowed()
    {
        return hasActiveUser();
    }
}
