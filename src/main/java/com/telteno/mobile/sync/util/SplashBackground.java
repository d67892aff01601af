package com.telteno.mobile.sync.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.telteno.mobile.sync.R;

/**
 * Decodes the splash image and sets it as the window background.
 */
public final class SplashBackground
{
    private SplashBackground()
    {
    }

    public static void apply(Activity activity)
    {
        activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.splash_background)));
    }
}
