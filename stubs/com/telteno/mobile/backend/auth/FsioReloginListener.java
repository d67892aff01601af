/* Stand-in for the backend client library: the outcome of re-opening the backend session. */
package com.telteno.mobile.backend.auth;

import java.io.IOException;

public interface FsioReloginListener
{
    void onSuccess();

    void onFailure(IOException e, int errorCode);
}
