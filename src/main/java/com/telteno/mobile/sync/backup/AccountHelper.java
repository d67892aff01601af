package com.telteno.mobile.sync.backup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The app's sync account, under which contacts are synced.
 */
public final class AccountHelper
{
    public static final String ACCOUNT_TYPE = "com.telteno.mobile.sync";

    private AccountHelper()
    {
    }

    /** The account, or null before it has been registered. */
    public static Account getSyncAccount(Context context)
    {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }
}
