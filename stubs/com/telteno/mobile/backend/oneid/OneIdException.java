/* Stand-in for the OneID client library: a failed OneID request. */
package com.telteno.mobile.backend.oneid;

import java.io.IOException;

public class OneIdException extends IOException
{
    public OneIdException(String message, OneIdErrorCode code)
    {
        super(message);
    }
}
