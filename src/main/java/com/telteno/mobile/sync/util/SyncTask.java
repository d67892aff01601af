package com.telteno.mobile.sync.util;

/**
 * A unit of work that the application runs off the main thread.
 */
public abstract class SyncTask implements Runnable
{
    public abstract void execute();

    @Override
    public final void run()
    {
        execute();
    }
}
