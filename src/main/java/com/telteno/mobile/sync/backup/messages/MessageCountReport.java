package com.telteno.mobile.sync.backup.messages;

import com.telteno.mobile.sync.SmsCountCallback;

/**
 * Hands the message count to the callback on the main thread.
 */
final class MessageCountReport implements Runnable
{
    final SmsCountCallback callback;
    final int count;

    MessageCountReport(SmsCountCallback callback, int count)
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
