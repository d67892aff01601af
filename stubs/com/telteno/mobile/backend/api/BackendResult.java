/* Stand-in for the backend client library: the outcome of a request. */
package com.telteno.mobile.backend.api;

public interface BackendResult
{
    boolean isSuccess();
}
