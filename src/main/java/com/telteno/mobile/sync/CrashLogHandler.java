/*
 * Uncaught exception handler that logs the exception, appends its timestamped stack trace to
 * MobileCANCrash.log in the given directory, then passes it to the handler it wraps. A null
 * throwable is only logged and not forwarded.
 */
package com.telteno.mobile.sync;

import com.telteno.mobile.sync.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

final class CrashLogHandler
    implements Thread.UncaughtExceptionHandler
{

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final String logDirectory;

    public CrashLogHandler(String logDirectory, Thread.UncaughtExceptionHandler defaultHandler)
    {
        this.defaultHandler = defaultHandler;
        this.logDirectory = logDirectory;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable)
    {
        if(throwable != null)
        {
            Logger.exception("SyncApplication", "Uncaught exception in Thread: " + (thread == null ? "NULL" : thread.getName()), throwable);
            String message = throwable.getMessage();
            if(message != null)
                Logger.error("SyncApplication", "Message of the uncaught exception: " + message);
            // mkdirs creates any missing parent directories; its result is ignored, so a failure
            // shows up only when the file is opened.
            new File(logDirectory).mkdirs();
            String logFile = String.format("%s/MobileCANCrash.log", logDirectory);
            try
            {
                // Append mode, so each crash adds a dash-delimited block after earlier ones
                // instead of overwriting the file.
                PrintWriter writer = new PrintWriter(new FileWriter(logFile, true));
                writer.println("---------------------");
                writer.println((new Date()).toString());
                throwable.printStackTrace(writer);
                writer.println("---------------------");
                writer.close();
            }
            catch(Exception e)
            {
                // A failure to write the log is printed and swallowed so the wrapped handler still
                // runs.
                e.printStackTrace();
            }
            defaultHandler.uncaughtException(thread, throwable);
        } else
        {
            Logger.error("SyncApplication", "Uncaught exception");
        }
    }
}
