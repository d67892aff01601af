/*
 * Checks SyncException.toErrorCode for each SyncErrorType tested; the code helper builds the
 * exception with a fixed message, so only the type varies.
 */
package com.telteno.mobile.sync;

import static org.junit.Assert.assertEquals;

import com.telteno.mobile.errors.ErrorCode;

import org.junit.Test;

public class SyncExceptionTest
{
    private static ErrorCode code(SyncErrorType type)
    {
        return SyncException.toErrorCode(new SyncException("x", type));
    }

    @Test
    public void eachErrorTypeMapsToItsErrorCode()
    {
        assertEquals(ErrorCode.ERROR_DEVICE_OUT_OF_DISK_SPACE, code(SyncErrorType.OUT_OF_DISK_SPACE));
        assertEquals(ErrorCode.ERROR_ACCESS_DENIED, code(SyncErrorType.ACCESS_DENIED));
        assertEquals(ErrorCode.ERROR_JOURNAL_UPDATE_FAILED, code(SyncErrorType.JOURNAL_UPDATE_FAILED));
        // Both network types share one code, and the device-name-list failure falls back to
        // ERROR_DEFAULT.
        assertEquals(ErrorCode.ERROR_NETWORK_IO_ERROR, code(SyncErrorType.NO_NETWORK));
        assertEquals(ErrorCode.ERROR_NETWORK_IO_ERROR, code(SyncErrorType.NO_WIFI));
        assertEquals(ErrorCode.ERROR_DEFAULT, code(SyncErrorType.DEVICE_NAME_LIST_REQUEST_FAILED));
        assertEquals(ErrorCode.ERROR_INVALID_USER, code(SyncErrorType.INVALID_USER));
    }
}
