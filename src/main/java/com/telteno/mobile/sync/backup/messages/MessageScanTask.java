package com.telteno.mobile.sync.backup.messages;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;

import com.telteno.mobile.sync.SmsCountCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the messages of the given folders off the main thread and reports the count on the main
 * thread.
 */
public final class MessageScanTask implements Runnable
{
    private final Context context;
    private final SmsCountCallback callback;
    private MessageFolder[] folders;

    public MessageScanTask(Context context, SmsCountCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    public void start(MessageFolder... messageFolders)
    {
        folders = messageFolders;
        new Thread(this).start();
    }

    @Override
    public void run()
    {
        final int count = readMessages(context, folders).size();
        new Handler(Looper.getMainLooper()).post(new MessageCountReport(callback, count));
    }

    /**
     * One line per message of the folders: folder, address, date and text; none when messages
     * cannot be read.
     */
    public static List<String> readMessages(Context context, MessageFolder... messageFolders)
    {
        List<String> messages = new ArrayList<String>();
        for (MessageFolder folder : messageFolders)
        {
            try (Cursor cursor = context.getContentResolver().query(folder.uri,
                    new String[] {Telephony.Sms.ADDRESS, Telephony.Sms.DATE, Telephony.Sms.BODY}, null, null, null))
            {
                while (cursor != null && cursor.moveToNext())
                {
                    messages.add(folder + "\t" + cursor.getString(0) + "\t" + cursor.getLong(1) + "\t" + cursor.getString(2));
                }
            }
            catch (SecurityException e)
            {
                return new ArrayList<String>();
            }
        }
        return messages;
    }
}
