package com.telteno.mobile.sync;

import com.telteno.mobile.sync.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Appends each uncaught exception to a crash log file, then hands it to the previous handler.
 */
final class CrashLogHandler
    implements java.lang.Thread.UncaughtExceptionHandler
{

    private final java.lang.Thread.UncaughtExceptionHandler defaultHandler;
    private final String logDirectory;

    public CrashLogHandler(String s, java.lang.Thread.UncaughtExceptionHandler uncaughtexceptionhandler)
    {
        defaultHandler = uncaughtexceptionhandler;
        logDirectory = s;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable)
    {
        // A null throwable is only logged and is not forwarded to the default handler.
        if(throwable != null)
        {
            Logger.exception("SyncApplication", (new StringBuilder("Uncaught exception in Thread: ")).append(thread == null ? "NULL" : thread.getName()).toString(), throwable);
            String s = throwable.getMessage();
            if(s != null)
                Logger.error("SyncApplication", (new StringBuilder("Message of the uncaught exception: ")).append(s).toString());
            // The directory is created if needed. The return value is ignored.
            new File(logDirectory).mkdirs();
            // All crashes go to one file. Entries are separated by dashed lines and carry a
            // timestamp.
            String s1 = String.format("%s/MobileCANCrash.log", new Object[] {
                logDirectory
            });
            try
            {
                // true opens the file in append mode, so earlier crash entries are kept.
                FileWriter filewriter = new FileWriter(s1, true);
                PrintWriter printwriter = new PrintWriter(filewriter);
                printwriter.println("---------------------");
                printwriter.println((new Date()).toString());
                throwable.printStackTrace(printwriter);
                printwriter.println("---------------------");
                printwriter.close();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            defaultHandler.uncaughtException(thread, throwable);
        } else
        {
            Logger.error("SyncApplication", "Uncaught exception");
        }
    }
}
