package com.telteno.mobile.sync.util;

import android.content.res.Resources;
import android.widget.CheckBox;

import com.telteno.mobile.sync.R;

/**
 * Gives the settings' check boxes the configured text colour.
 */
public final class ViewStyler
{
    private ViewStyler()
    {
    }

    public static void applyStyle(CheckBox checkBox, Resources res)
    {
        checkBox.setTextColor(res.getColor(R.color.SETTINGS_TEXT));
    }
}
