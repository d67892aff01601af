package com.telteno.mobile.sync.backup.scan;

/**
 * What a scan searches, whether it keeps the files or only counts them, and whom it tells.
 */
public final class ScanJob
{
    ScanTarget[] targets = new ScanTarget[0];
    boolean countOnly;
    ScanListener listener;

    public void setTargets(ScanTarget[] targets)
    {
        this.targets = targets;
    }

    public void setCountOnly()
    {
        countOnly = true;
    }

    public void setListener(ScanListener listener)
    {
        this.listener = listener;
    }
}
