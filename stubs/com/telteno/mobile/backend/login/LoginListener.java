/* Stand-in for the OneID client library: the outcome of opening a session. */
package com.telteno.mobile.backend.login;

import java.io.IOException;

public interface LoginListener
{
    void onLoginCompleted();

    void onLoginFailed(IOException e, int accountSpecificErrorCode);
}
