/* Stand-in for the backend client library: what a download URL is asked for. */
package com.telteno.mobile.backend.fsio.requests;

public class DownloadUrlRequestParams
{
    final String itemId;

    /** The cloud here serves every file whole, so it needs no preview or attachment form. */
    public DownloadUrlRequestParams(String itemId, boolean preview, boolean attachment)
    {
        this.itemId = itemId;
    }
}
