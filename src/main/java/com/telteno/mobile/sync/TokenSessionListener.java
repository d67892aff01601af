package com.telteno.mobile.sync;

import com.telteno.mobile.backend.login.LoginListener;
import com.telteno.mobile.sync.util.SessionStore;

import java.io.IOException;

/**
 * Receives the OneID session opened with the login page's token: stores the signed-in user, then
 * lets the login screen go on.
 */
final class TokenSessionListener implements LoginListener
{
    final OperatorLoginActivity activity;

    TokenSessionListener(OperatorLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoginCompleted()
    {
        SessionStore.setUserName(((SyncApplication) SyncApplication.getAppContext()).getOneIdService().getUserName());
        activity.onLoginCompleted();
    }

    @Override
    public void onLoginFailed(IOException e, int accountSpecificErrorCode)
    {
        SessionStore.setToken(null);
        activity.onLoginFailed(e, accountSpecificErrorCode);
    }
}
