package com.telteno.mobile.sync.dialogs;

/**
 * Gets the name typed into the create dialog.
 */
public interface NameEnteredListener
{
    void onNameEntered(String name);
}
