/*
 * Dialog layouts; newInstance stores the chosen constant's ordinal in the arguments.
 */
package com.telteno.mobile.sync;

public enum SyncDialogStyle
{
    ONE_BUTTON_DLG,
    TWO_BUTTON_DLG,
    ONE_BUTTON_EDIT_TXT_DLG,
    PROGRESS_DLG,
    SPINNER_DLG
}
