package com.telteno.mobile.sync.util;

public final class ColorUtil
{
    private ColorUtil()
    {
    }

    /**
     * The colour as an opaque tint.
     */
    public static int toTint(int color)
    {
        return color | 0xFF000000;
    }
}
