package com.telteno.mobile.sync.cast;

import android.support.v4.app.Fragment;

/**
 * The cast control of a screen: a fragment without view, initialised when the cast item is first
 * configured.
 */
public class CastFragment extends Fragment
{
    private boolean initialized;

    public boolean isInitialized()
    {
        return initialized;
    }

    public void initialize()
    {
        initialized = true;
    }
}
