package com.telteno.mobile.sync.fullscreen;

/**
 * The player refused an operation in its current state.
 */
public class PlaybackException extends Exception
{
    PlaybackException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
