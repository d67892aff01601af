/*
 * Runnable that logs and then triggers the application's cloud configuration check, so the check
 * can be posted or scheduled as a task.
 */
package com.telteno.mobile.sync;

import com.telteno.mobile.sync.util.Logger;

final class CloudConfigCheckTask
    implements Runnable
{

    final SyncApplication app;

    CloudConfigCheckTask(SyncApplication app)
    {
        this.app = app;
    }

    @Override
    public final void run()
    {
        Logger.debug("SyncApplication", "Scheduled cloud configuration check");
        app.checkCloudConfiguration();
    }
}
