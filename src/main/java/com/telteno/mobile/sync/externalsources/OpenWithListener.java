package com.telteno.mobile.sync.externalsources;

import android.content.Intent;

/**
 * Where OpenWithDownloader reports: the progress of the fetch, the intent that opens the file, or
 * the error.
 */
public interface OpenWithListener
{
    void onIntentReady(Intent intent);

    void onError(String message);

    void onProgress(String message, long currentBytes, long totalBytes);
}
