package com.telteno.mobile.sync.messages;

/**
 * The close action of the messages screen, on which auto backup resumes.
 */
public final class MessagesFragment
{
    public static final String ACTION_CLOSED = "com.telteno.mobile.sync.messages.MessagesFragment.ACTION_CLOSED";

    private MessagesFragment()
    {
    }
}
