package com.telteno.mobile.sync.backup.scan;

/**
 * Delivers one scan event to the listener on the main thread; a result that arrives after the
 * scan was cancelled is delivered as the cancel.
 */
final class ScanReport implements Runnable
{
    static final int STARTED = 0;
    static final int FINISHED = 1;
    static final int CANCELLED = 2;

    final BackupScanner scanner;
    final ScanListener listener;
    final int event;
    final ScanResult result;

    ScanReport(BackupScanner scanner, ScanListener listener, int event, ScanResult result)
    {
        this.scanner = scanner;
        this.listener = listener;
        this.event = event;
        this.result = result;
    }

    @Override
    public void run()
    {
        if (listener == null)
        {
            return;
        }
        if (event == STARTED)
        {
            listener.onScanStarted();
        }
        else if (event == FINISHED && !scanner.isCancelled())
        {
            listener.onScanFinished(result);
        }
        else
        {
            listener.onScanCancelled();
        }
    }
}
