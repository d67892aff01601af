/* Stand-in for the backend client library: receives a request back once it has been answered. */
package com.telteno.mobile.backend.api;

public interface BackendResultListener
{
    void onResult(BackendResult result);
}
