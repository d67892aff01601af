/*
 * Runs sync account registration on the application, then releases its account-ready latch.
 */
package com.telteno.mobile.sync;

import com.telteno.mobile.sync.util.Logger;
import com.telteno.mobile.sync.util.SyncTask;

final class AccountRegistrationTask extends SyncTask
{

    final SyncApplication app;

    AccountRegistrationTask(SyncApplication app)
    {
        this.app = app;
    }

    @Override
    public final void execute()
    {
        if(!app.registerSyncAccount())
            Logger.error("SyncApplication", "Failed to register sync account");
        // Reached after both outcomes, so waiters are not left blocked by a failed registration.
        app.accountReadyLatch.release();
    }
}
