package com.telteno.mobile.errors;

/**
 * The cause of a reported error.
 */
public enum ErrorCode
{
    ERROR_DEFAULT,
    ERROR_DEVICE_OUT_OF_DISK_SPACE,
    ERROR_ACCESS_DENIED,
    ERROR_JOURNAL_UPDATE_FAILED,
    ERROR_NETWORK_IO_ERROR,
    ERROR_INVALID_USER
}
