/*
 * Copies each title the operator page reports into the activity's title.
 */
package com.telteno.mobile.sync;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the operator page's title as the screen's title until released.
 */
final class OperatorChromeClient extends WebChromeClient
{
    private OperatorActivity activity;

    OperatorChromeClient(OperatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        if (activity != null)
        {
            activity.setTitle(title);
        }
    }

    /**
     * After release, titles that arrive later are dropped instead of being set on the activity.
     */
    void release()
    {
        activity = null;
    }
}
