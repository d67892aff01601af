/* Stand-in for the backend client library: asks the cloud for the URL an item is streamed from. */
package com.telteno.mobile.backend.fsio.requests;

import com.telteno.mobile.backend.fsio.batch.BatchOperation;

public class StreamUrlRequest extends DownloadUrlRequest
{
    public StreamUrlRequest(String path)
    {
        super(new DownloadUrlRequestParams(path, false, false));
    }

    /** The request's only operation: the cloud streams a file from where it downloads it. */
    public BatchOperation getOperation(int index)
    {
        return new BatchOperation(getResponse(index));
    }
}
