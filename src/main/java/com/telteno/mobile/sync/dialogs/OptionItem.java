package com.telteno.mobile.sync.dialogs;

/**
 * One row of the more-options menu: its text, whether it can be used offline, and its action.
 */
final class OptionItem
{
    final MoreOptionsDialogFragment fragment;
    final String text;
    final boolean enabledOffline;
    final Runnable action;

    /**
     * An option that changes the cloud, so it needs the network.
     */
    OptionItem(MoreOptionsDialogFragment fragment, String text, Runnable action)
    {
        this(fragment, text, false, action);
    }

    OptionItem(MoreOptionsDialogFragment fragment, String text, boolean enabledOffline, Runnable action)
    {
        this.fragment = fragment;
        this.text = text;
        this.enabledOffline = enabledOffline;
        this.action = action;
    }
}
