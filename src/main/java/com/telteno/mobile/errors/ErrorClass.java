package com.telteno.mobile.errors;

/**
 * What the user was doing when an error happened; it selects the message shown.
 */
public enum ErrorClass
{
    ERROR_CLASS_LOGIN_FAILED
}
