package com.telteno.mobile.sync.util;

import android.content.res.Resources;

import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;

/**
 * The configuration the app runs with: the cloud configuration's values where it gave them, the
 * built-in defaults otherwise.
 */
public final class CloudConfigHelper
{
    static final String MULTI_PROVIDER_LOGIN = "multiProviderLogin";
    static final String ACTIONS_ENABLED = "actionsEnabled";

    private static boolean multiProviderLogin;

    private CloudConfigHelper()
    {
    }

    public static void refresh()
    {
        Resources res = SyncApplication.getAppContext().getResources();
        multiProviderLogin = CheckboxPrefs.getBoolean(MULTI_PROVIDER_LOGIN, res.getBoolean(R.bool.BOOL_MULTI_PROVIDER_LOGIN));
    }

    public static boolean isMultiProviderLogin()
    {
        return multiProviderLogin;
    }
}
