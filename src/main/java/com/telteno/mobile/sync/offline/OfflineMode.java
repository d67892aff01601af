package com.telteno.mobile.sync.offline;

/**
 * Whether the app is offline: the network settings forbid the current connection. Online actions
 * hide while it is.
 */
public final class OfflineMode
{
    private static boolean enabled;

    private OfflineMode()
    {
    }

    public static boolean isEnabled()
    {
        return enabled;
    }
}
