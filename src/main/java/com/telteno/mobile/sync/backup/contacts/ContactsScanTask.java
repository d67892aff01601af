/*
 * Reads the display names of all device contacts through the contacts provider. run counts them on
 * the worker thread that start launches and posts the count to the callback through CountReport on
 * the main thread; BackupManager calls readContactNames directly to build its vCard file.
 */
package com.telteno.mobile.sync.backup.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.telteno.mobile.sync.ContactsCountCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the device's contacts off the main thread and reports the count on the main thread.
 */
public final class ContactsScanTask implements Runnable
{
    private final Context context;
    private final ContactsCountCallback callback;

    public ContactsScanTask(Context context, ContactsCountCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The arguments are ignored, and each call starts another thread.
     */
    public void start(Void... unused)
    {
        new Thread(this).start();
    }

    @Override
    public void run()
    {
        final int count = readContactNames(context).size();
        new Handler(Looper.getMainLooper()).post(new CountReport(callback, count));
    }

    /**
     * The display names of the device's contacts; none when contacts cannot be read.
     */
    public static List<String> readContactNames(Context context)
    {
        List<String> names = new ArrayList<String>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts.DISPLAY_NAME}, null, null, null))
        {
            // A null cursor is treated as no contacts.
            while (cursor != null && cursor.moveToNext())
            {
                names.add(cursor.getString(0));
            }
        }
        catch (SecurityException e)
        {
            // Without contacts permission the query throws SecurityException. Any names already
            // collected are dropped, so callers get an empty list and the count reports zero.
            names.clear();
        }
        return names;
    }
}
