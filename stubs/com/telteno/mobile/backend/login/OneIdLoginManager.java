/* Stand-in for the OneID client library: the login under way, run on the main thread. */
package com.telteno.mobile.backend.login;

import android.os.Handler;
import android.os.Looper;

public class OneIdLoginManager
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    /** Runs the login step after the caller returns, as an answer from the service would come. */
    public void start(final Runnable login)
    {
        pending = () -> {
            pending = null;
            login.run();
        };
        handler.post(pending);
    }

    public boolean isLoginOngoing()
    {
        return pending != null;
    }

    public void cancelLogin()
    {
        if (pending != null)
        {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
