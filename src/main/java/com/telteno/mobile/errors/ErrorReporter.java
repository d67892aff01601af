package com.telteno.mobile.errors;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.SyncException;
import com.telteno.mobile.sync.util.Logger;

import java.io.IOException;

/**
 * Reports an error to the user: the visible screen's receiver of ACTION_ERROR shows it.
 */
public final class ErrorReporter
{
    public static final String ACTION_ERROR = "com.telteno.mobile.sync.ERROR_BROADCAST";
    public static final String EXTRA_ERROR_CLASS = "com.telteno.mobile.errors.ERROR_CLASS";
    public static final String EXTRA_ERROR_CODE = "com.telteno.mobile.errors.ERROR_CODE";
    public static final String EXTRA_MESSAGE = "com.telteno.mobile.errors.MESSAGE";

    private ErrorReporter()
    {
    }

    /**
     * The exception may be null when only the kind of failure is known.
     */
    public static void report(ErrorClass errorClass, IOException e)
    {
        ErrorCode code = e instanceof SyncException ? SyncException.toErrorCode((SyncException) e) : ErrorCode.ERROR_DEFAULT;
        Logger.error("ErrorReporter", errorClass + " " + code + (e == null ? "" : ": " + e.getMessage()));
        final Context context = SyncApplication.getAppContext();
        final Intent intent = new Intent(ACTION_ERROR).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ERROR_CLASS, errorClass);
        intent.putExtra(EXTRA_ERROR_CODE, code);
        intent.putExtra(EXTRA_MESSAGE, e == null ? null : e.getMessage());
        // Sent from the main thread once the caller's step is over, so a screen that reports while
        // it starts has registered its receiver by then.
        new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
    }
}
