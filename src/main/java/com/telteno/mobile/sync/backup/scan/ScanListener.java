package com.telteno.mobile.sync.backup.scan;

/**
 * Told about a scan's progress on the main thread.
 */
public interface ScanListener
{
    void onScanStarted();

    void onScanProgress(int filesFound);

    void onScanFinished(ScanResult result);

    void onScanCancelled();
}
