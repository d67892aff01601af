/*
 * Relogin result listener that only writes a debug log; neither outcome changes any state, and a
 * failure's exception and error code are not logged.
 */
package com.telteno.mobile.sync;

import com.telteno.mobile.backend.auth.FsioReloginListener;
import com.telteno.mobile.sync.util.Logger;

import java.io.IOException;

final class ReloginCallback
    implements FsioReloginListener
{

    final SyncApplication app;

    ReloginCallback(SyncApplication app)
    {
        this.app = app;
    }

    @Override
    public final void onSuccess()
    {
        Logger.debug("SyncApplication", "reloginFsio succeeded.");
    }

    @Override
    public final void onFailure(IOException e, int errorCode)
    {
        Logger.debug("SyncApplication", "reloginFsio failed.");
    }
}
