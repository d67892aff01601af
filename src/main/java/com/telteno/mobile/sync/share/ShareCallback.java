package com.telteno.mobile.sync.share;

/**
 * Told when the selection has been handed to the share chooser.
 */
public interface ShareCallback
{
    void onShareComplete();
}
