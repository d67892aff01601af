/* Stand-in for the backend client library: one item the cloud answered with. */
package com.telteno.mobile.backend.fsio.model;

public class FsioResponse
{
    private final Object item;

    public FsioResponse(Object item)
    {
        this.item = item;
    }

    public boolean isSuccess()
    {
        return item != null;
    }

    public Object getItem()
    {
        return item;
    }
}
