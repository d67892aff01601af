package com.telteno.mobile.sync.dialogs;

/**
 * Gets the answer of a LogConfirmationDialog: true for the positive button.
 */
public interface ConfirmationListener
{
    void onConfirmationResult(boolean confirmed);
}
