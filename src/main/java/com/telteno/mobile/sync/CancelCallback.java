/*
 * Notified from SyncProgressDialogFragment.onCancel before the default cancel handling runs.
 */
package com.telteno.mobile.sync;

public interface CancelCallback
{

    public abstract void onCancelled();
}
