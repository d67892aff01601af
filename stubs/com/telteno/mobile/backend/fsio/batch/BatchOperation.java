/* Stand-in for the backend client library: one operation of a batch request and its answer. */
package com.telteno.mobile.backend.fsio.batch;

public class BatchOperation
{
    private final BatchResponse response;

    public BatchOperation(BatchResponse response)
    {
        this.response = response;
    }

    public BatchResponse getResponse()
    {
        return response;
    }
}
