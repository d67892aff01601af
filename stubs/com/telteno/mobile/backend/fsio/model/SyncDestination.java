/* Stand-in for the backend client library: a top-level folder of the cloud that uploads go to. */
package com.telteno.mobile.backend.fsio.model;

import com.telteno.mobile.backend.fsio.ContentMedia;

public class SyncDestination
{
    private final ContentMedia folder;

    public SyncDestination(ContentMedia folder)
    {
        this.folder = folder;
    }

    public String getDisplayName()
    {
        return folder.name;
    }

    public boolean isProtected()
    {
        return folder.isProtected();
    }
}
