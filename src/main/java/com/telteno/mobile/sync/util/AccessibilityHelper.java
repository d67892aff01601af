package com.telteno.mobile.sync.util;

import android.content.Context;
import android.text.format.Formatter;

import com.telteno.mobile.sync.R;

/**
 * Texts for the screen reader, and file sizes as people read them.
 */
public final class AccessibilityHelper
{
    /** The described view can be tapped. */
    static final int ROLE_BUTTON = 1;

    private AccessibilityHelper()
    {
    }

    /**
     * The label with its role (1 a button, 0 a heading), and whether it is selected.
     */
    public static String getDescription(String label, int role, Context context, boolean selected)
    {
        String description = context.getString(role == ROLE_BUTTON ? R.string.ACCESSIBILITY_BUTTON : R.string.ACCESSIBILITY_HEADING, label);
        return selected ? context.getString(R.string.ACCESSIBILITY_SELECTED, description) : description;
    }

    public static String formatFileSize(Context context, Long size)
    {
        return Formatter.formatFileSize(context, size);
    }
}
