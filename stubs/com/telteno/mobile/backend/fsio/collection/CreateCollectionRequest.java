/* Stand-in for the backend client library: creates a collection. */
package com.telteno.mobile.backend.fsio.collection;

import com.telteno.mobile.backend.api.BackendClient;
import com.telteno.mobile.backend.api.BackendRequest;

import java.io.IOException;

public class CreateCollectionRequest extends BackendRequest
{
    private final String name;

    public CreateCollectionRequest(String name)
    {
        this.name = name;
    }

    @Override
    protected void run(BackendClient client) throws IOException
    {
        client.createFolder(BackendClient.COLLECTIONS, name);
    }
}
