/*
 * Keeps SyncApplication's record of the foreground activity current from activity lifecycle
 * callbacks. A resumed activity is recorded, and a paused one clears the record; the remaining
 * callbacks do nothing.
 */
package com.telteno.mobile.sync;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the application which activity is in the foreground.
 */
final class ForegroundTracker implements Application.ActivityLifecycleCallbacks
{
    final SyncApplication app;

    ForegroundTracker(SyncApplication app)
    {
        this.app = app;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        app.setForegroundActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        // The record is cleared only when isInForeground accepts the pausing activity, so a pause
        // cannot wipe out a record that check rejects.
        if (SyncApplication.isInForeground(activity))
        {
            app.setForegroundActivity(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
