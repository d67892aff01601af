/* Stand-in for the backend client library: the cloud's answer for one item of a request. */
package com.telteno.mobile.backend.fsio.batch;

import com.telteno.mobile.backend.fsio.model.FsioResponse;

public class BatchResponse
{
    private final int status;
    private final FsioResponse result;

    public BatchResponse(int status, FsioResponse result)
    {
        this.status = status;
        this.result = result;
    }

    public int getStatus()
    {
        return status;
    }

    public FsioResponse getResult()
    {
        return result;
    }
}
