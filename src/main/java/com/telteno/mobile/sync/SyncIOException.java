/*
 * IOException carrying only a message, with no error type.
 */
package com.telteno.mobile.sync;

import java.io.IOException;

public final class SyncIOException extends IOException
{

    public SyncIOException(String message)
    {
        super(message);
    }
}
