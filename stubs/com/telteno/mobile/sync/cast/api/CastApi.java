/* Stand-in for the cast device library: no cast device can be reached here, so none is found. */
package com.telteno.mobile.sync.cast.api;

public class CastApi
{
    public boolean isAvailable()
    {
        return false;
    }
}
