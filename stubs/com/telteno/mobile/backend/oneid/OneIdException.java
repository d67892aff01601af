/* Stand-in for the OneID client library: a failed OneID request. */
package com.telteno.mobile.backend.oneid;

import java.io.IOException;

public class OneIdException extends IOException
{
    private final OneIdErrorCode code;

    public OneIdException(String message, OneIdErrorCode code)
    {
        super(message);
        this.code = code;
    }

    public OneIdErrorCode getCode()
    {
        return code;
    }
}
