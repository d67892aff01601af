/*
 * Caches three switches of the cloud configuration in static fields. refresh reads each one from
 * CheckboxPrefs under its configuration key, and falls back to the app's boolean resource when no
 * value was stored. The getters return these copies, so refresh must run after
 * CheckboxPrefs.applyCloudConfiguration for new values to show; before the first refresh each
 * getter returns false.
 */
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
    /**
     * Not cached here; CheckboxPrefs.isActionsEnabled reads it directly, with true as default.
     */
    static final String ACTIONS_ENABLED = "actionsEnabled";
    static final String SMS_BACKUP = "smsBackup";
    static final String CONTACTS_BACKUP = "contactsBackup";

    private static boolean multiProviderLogin;
    private static boolean smsBackup;
    private static boolean contactsBackup;

    private CloudConfigHelper()
    {
    }

    public static void refresh()
    {
        Resources res = SyncApplication.getAppContext().getResources();
        multiProviderLogin = CheckboxPrefs.getBoolean(MULTI_PROVIDER_LOGIN, res.getBoolean(R.bool.BOOL_MULTI_PROVIDER_LOGIN));
        smsBackup = CheckboxPrefs.getBoolean(SMS_BACKUP, res.getBoolean(R.bool.BOOL_SMS_BACKUP_SUPPORTED));
        contactsBackup = CheckboxPrefs.getBoolean(CONTACTS_BACKUP, res.getBoolean(R.bool.BOOL_CONTACTS_BACKUP_SUPPORTED));
    }

    public static boolean isSmsBackupSupported()
    {
        return smsBackup;
    }

    public static boolean isContactsBackupSupported()
    {
        return contactsBackup;
    }

    public static boolean isMultiProviderLogin()
    {
        return multiProviderLogin;
    }
}
