/* Stand-in for the OneID client library: its error codes. */
package com.telteno.mobile.backend.oneid;

public enum OneIdErrorCode
{
    NO_LOGIN_OPTIONS_FROM_IDP_QUERY,
    INVALID_TOKEN
}
