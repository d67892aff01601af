package com.telteno.mobile.sync.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class IconTint
{
    private IconTint()
    {
    }

    /**
     * Tints the drawable in place; a null drawable (an item without icon) is left alone.
     */
    public static void tint(Drawable drawable, int color)
    {
        if (drawable != null)
        {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
