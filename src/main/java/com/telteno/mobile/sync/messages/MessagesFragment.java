package com.telteno.mobile.sync.messages;

/**
 * The messages screen is not in the program; its close action, on which auto backup resumes, is.
 */
public final class MessagesFragment
{
    public static final String ACTION_CLOSED = "com.telteno.mobile.sync.messages.MessagesFragment.ACTION_CLOSED";

    private MessagesFragment()
    {
    }
}
