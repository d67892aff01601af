/* Stand-in for the backend client library: an error the cloud answered with. */
package com.telteno.mobile.backend.fsio;

import java.io.IOException;

public class FsioError
{
    public static final int INVALID_NAME = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int NOT_FOUND = 404;
    public static final int ALREADY_EXISTS = 409;
    public static final int SERVER_ERROR = 500;

    private final int code;

    public FsioError(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    /** Carries the error out of the work that found it. */
    public static class FsioException extends IOException
    {
        public final FsioError error;

        public FsioException(int code, String message)
        {
            super(message);
            error = new FsioError(code);
        }
    }
}
