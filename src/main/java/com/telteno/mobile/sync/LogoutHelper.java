package com.telteno.mobile.sync;

import android.app.Activity;
import android.content.Intent;

import com.telteno.mobile.sync.util.SessionStore;

/**
 * Signs the user out and goes back to the start, which leads to sign-in.
 */
final class LogoutHelper
{
    private LogoutHelper()
    {
    }

    static void logout(Activity activity)
    {
        SyncApplication app = (SyncApplication) activity.getApplication();
        SessionStore.clearSession();
        app.getOneIdService().clearSession();
        app.clearBackendSession();
        activity.startActivity(new Intent(activity, StartupActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
