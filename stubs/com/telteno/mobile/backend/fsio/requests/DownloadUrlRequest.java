/* Stand-in for the backend client library: asks the cloud for an item's download URL. */
package com.telteno.mobile.backend.fsio.requests;

import com.telteno.mobile.backend.api.BackendClient;
import com.telteno.mobile.backend.api.BackendRequest;
import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.backend.fsio.FsioError;
import com.telteno.mobile.backend.fsio.batch.BatchResponse;
import com.telteno.mobile.backend.fsio.model.FsioResponse;

import java.net.HttpURLConnection;

public class DownloadUrlRequest extends BackendRequest
{
    private final DownloadUrlRequestParams params;
    private BatchResponse response;

    public DownloadUrlRequest(DownloadUrlRequestParams params)
    {
        this.params = params;
    }

    @Override
    protected void run(BackendClient client) throws FsioError.FsioException
    {
        ContentMedia item = client.getItem(params.itemId);
        if (item == null || item.isFolder())
        {
            throw new FsioError.FsioException(FsioError.NOT_FOUND, "No file " + params.itemId);
        }
        item.downloadUrl = item.getFileUrl();
        response = new BatchResponse(HttpURLConnection.HTTP_OK, new FsioResponse(item));
    }

    /** The answer for the request's only item. */
    public BatchResponse getResponse(int index)
    {
        return response;
    }
}
