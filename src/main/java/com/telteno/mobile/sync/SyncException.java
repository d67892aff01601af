/*
 * IOException that carries a SyncErrorType, with a static mapping from that type to an application
 * ErrorCode.
 */
package com.telteno.mobile.sync;

import com.telteno.mobile.errors.ErrorCode;

import java.io.IOException;

public final class SyncException extends IOException
{

    private final SyncErrorType errorType;

    public SyncException(String message, SyncErrorType errorType)
    {
        super(message);
        this.errorType = errorType;
    }

    public final SyncErrorType getErrorType()
    {
        return errorType;
    }

    /**
     * Several types share a code: both network types give ERROR_NETWORK_IO_ERROR, and
     * DEVICE_NAME_LIST_REQUEST_FAILED gives ERROR_DEFAULT like the default branch; for example
     * NO_WIFI yields ERROR_NETWORK_IO_ERROR.
     */
    public static ErrorCode toErrorCode(SyncException exception)
    {
        ErrorCode errorCode;
        // A null error type throws a NullPointerException from the switch before any case runs.
        switch(exception.getErrorType())
        {
        default:
            errorCode = ErrorCode.ERROR_DEFAULT;
            break;

        case OUT_OF_DISK_SPACE:
            errorCode = ErrorCode.ERROR_DEVICE_OUT_OF_DISK_SPACE;
            break;

        case ACCESS_DENIED:
            errorCode = ErrorCode.ERROR_ACCESS_DENIED;
            break;

        case JOURNAL_UPDATE_FAILED:
            errorCode = ErrorCode.ERROR_JOURNAL_UPDATE_FAILED;
            break;

        case NO_NETWORK:
        case NO_WIFI:
            errorCode = ErrorCode.ERROR_NETWORK_IO_ERROR;
            break;

        case DEVICE_NAME_LIST_REQUEST_FAILED:
            errorCode = ErrorCode.ERROR_DEFAULT;
            break;

        case INVALID_USER:
            errorCode = ErrorCode.ERROR_INVALID_USER;
            break;
        }
        return errorCode;
    }
}
