/* Stand-in for the backend client library: creates a group space. */
package com.telteno.mobile.backend.fsio.groupspace;

import com.telteno.mobile.backend.api.BackendClient;
import com.telteno.mobile.backend.api.BackendRequest;

import java.io.IOException;

public class CreateGroupSpaceRequest extends BackendRequest
{
    private final String name;
    private final String description;

    public CreateGroupSpaceRequest(String name, String description)
    {
        this.name = name;
        this.description = description;
    }

    @Override
    protected void run(BackendClient client) throws IOException
    {
        client.createFolder(BackendClient.GROUP_SPACES, name);
        client.writeDescription(BackendClient.GROUP_SPACES, name, description);
    }
}
