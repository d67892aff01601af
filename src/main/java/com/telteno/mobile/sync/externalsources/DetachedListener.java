/*
 * Records only the latest report and overwrites the one before it; state tells which fields belong
 * to that report.
 */
package com.telteno.mobile.sync.externalsources;

import android.content.Intent;

/**
 * Keeps the last report while OpenWithDownloader has no activity, so the next one gets it.
 */
final class DetachedListener implements OpenWithListener
{
    enum State
    {
        NONE,
        COMPLETED,
        FAILED,
        PROGRESS
    }

    /**
     * NONE until the first report arrives, then the kind of the latest one.
     */
    private State state = State.NONE;
    /**
     * Set only by onIntentReady, and kept when a later error or progress report changes state.
     */
    private Intent intent;
    /**
     * Shared by error and progress reports; it holds the text of whichever came last.
     */
    private String message;
    private long currentBytes;
    private long totalBytes;

    DetachedListener()
    {
    }

    @Override
    public void onIntentReady(Intent readyIntent)
    {
        state = State.COMPLETED;
        intent = readyIntent;
    }

    @Override
    public void onError(String errorMessage)
    {
        state = State.FAILED;
        message = errorMessage;
    }

    @Override
    public void onProgress(String progressMessage, long current, long total)
    {
        state = State.PROGRESS;
        message = progressMessage;
        currentBytes = current;
        totalBytes = total;
    }

    State getState()
    {
        return state;
    }

    Intent getIntent()
    {
        return intent;
    }

    String getMessage()
    {
        return message;
    }

    long getCurrentBytes()
    {
        return currentBytes;
    }

    long getTotalBytes()
    {
        return totalBytes;
    }
}
