package com.telteno.mobile.sync;

/**
 * What the operator login page's web client reports to its screen.
 */
interface OperatorCallback
{
    void onRedisplayRequested();

    void onTokenReceived(String token);

    void onDialogCompleted();
}
