package com.telteno.mobile.sync.permission;

import com.telteno.mobile.sync.policy.SyncPolicy;
import com.telteno.mobile.sync.util.CheckboxPrefs;

/**
 * Whether the user may change the cloud's content: signed in, with the actions turned on.
 */
public final class EditPermission
{
    private EditPermission()
    {
    }

    public static boolean isGranted()
    {
        return SyncPolicy.isAllowed() && CheckboxPrefs.isActionsEnabled();
    }
}
