package com.telteno.mobile.sync.backup.contacts;

import com.telteno.mobile.sync.ContactsCountCallback;

/**
 * Hands the contacts count to the callback on the main thread.
 */
final class CountReport implements Runnable
{
    final ContactsCountCallback callback;
    final int count;

    CountReport(ContactsCountCallback callback, int count)
    {
        this.callback = callback;
        this.count = count;
    }

    @Override
    public void run()
    {
        callback.onCounted(count);
    }
}
