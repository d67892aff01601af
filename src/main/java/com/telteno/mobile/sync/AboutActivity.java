/*
 * Shows the about screen, with the installed version name read from the package manager and
 * formatted into the ABOUT_VERSION text.
 */
package com.telteno.mobile.sync;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the product name and the installed version.
 */
public class AboutActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setTitle(R.string.ABOUT_MENU_TITLE);
        String version;
        try
        {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the package lookup fails, an empty version still lets the ABOUT_VERSION text be
            // shown, just without a number.
            version = "";
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.ABOUT_VERSION, version));
    }
}
