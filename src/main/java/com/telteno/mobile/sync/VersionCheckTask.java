/*
 * Runnable that runs a version check with the application's backend session and the operator id
 * from resources, passing the client version read from CheckboxPrefs to check.
 */
package com.telteno.mobile.sync;

import com.telteno.mobile.sync.util.CheckboxPrefs;
import com.telteno.mobile.sync.versioncheck.VersionChecker;

final class VersionCheckTask
    implements Runnable
{

    final SyncApplication app;

    VersionCheckTask(SyncApplication syncapplication)
    {
        app = syncapplication;
    }

    @Override
    public final void run()
    {
        (new VersionChecker(app.getBackendSession(), null, app.getApplicationContext().getString(R.string.OPERATOR_ID))).check(CheckboxPrefs.getClientVersion(app.getApplicationContext()));
    }
}
