/* Stand-in for the backend client library: asks the cloud for the URL an item is streamed from. */
package com.telteno.mobile.backend.fsio.requests;

import com.telteno.mobile.backend.api.BackendClient;
import com.telteno.mobile.backend.api.BackendRequest;
import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.backend.fsio.FsioError;
import com.telteno.mobile.backend.fsio.batch.BatchOperation;
import com.telteno.mobile.backend.fsio.batch.BatchResponse;
import com.telteno.mobile.backend.fsio.model.FsioResponse;

public class StreamUrlRequest extends BackendRequest
{
    private final String path;
    private BatchOperation operation;

    public StreamUrlRequest(String path)
    {
        this.path = path;
    }

    @Override
    protected void run(BackendClient client) throws FsioError.FsioException
    {
        ContentMedia item = client.getItem(path);
        if (item == null || item.isFolder())
        {
            throw new FsioError.FsioException(FsioError.NOT_FOUND, "No file " + path);
        }
        item.downloadUrl = item.getFileUrl();
        operation = new BatchOperation(new BatchResponse(200, new FsioResponse(item)));
    }

    /** The request's only operation. */
    public BatchOperation getOperation(int index)
    {
        return operation;
    }
}
