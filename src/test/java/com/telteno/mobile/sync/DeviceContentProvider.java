package com.telteno.mobile.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts and messages for tests: rows that a test adds, answered for any query of
 * the authority it is registered under (sms: per folder, by the URI's path).
 */
public class DeviceContentProvider extends ContentProvider
{
    static final List<Object[]> contacts = new ArrayList<Object[]>();
    static final List<Object[]> inbox = new ArrayList<Object[]>();
    static final List<Object[]> sent = new ArrayList<Object[]>();

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
    {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<Object[]> rows = uri.getAuthority().equals("sms") ? (uri.getPath().contains("sent") ? sent : inbox) : contacts;
        for (Object[] row : rows)
        {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args)
    {
        return 0;
    }
}
