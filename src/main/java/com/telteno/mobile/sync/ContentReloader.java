package com.telteno.mobile.sync;

/**
 * Reloads the main screen when the cloud's content changed.
 */
final class ContentReloader implements Runnable
{
    final MainActivity activity;

    ContentReloader(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.reload();
    }
}
