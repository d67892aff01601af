package com.telteno.mobile.sync;

import android.content.Context;

import com.telteno.mobile.backend.fsio.FsioError;

/**
 * The user's message for an error code of the cloud.
 */
public final class ErrorMessages
{
    private ErrorMessages()
    {
    }

    /**
     * Unknown codes give the fallback, which may be null for "show nothing".
     */
    public static String getMessage(Context context, int code, String fallback)
    {
        switch (code)
        {
            case FsioError.INVALID_NAME:
                return context.getString(R.string.ERROR_INVALID_NAME);
            case FsioError.ALREADY_EXISTS:
                return context.getString(R.string.ERROR_NAME_EXISTS);
            case FsioError.SERVER_ERROR:
                return context.getString(R.string.ERROR_BAD_SERVER_RESPONSE);
            default:
                return fallback;
        }
    }
}
