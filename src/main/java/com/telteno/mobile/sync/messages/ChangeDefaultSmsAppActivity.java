package com.telteno.mobile.sync.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.widget.Toast;

import com.telteno.mobile.sync.R;

/**
 * The app becomes the default SMS app only while it restores messages. When it is still the
 * default, this screen asks the user to choose their usual messaging app again.
 */
public class ChangeDefaultSmsAppActivity extends Activity
{
    public static void checkDefaultSmsApp(Activity activity)
    {
        if (activity.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(activity)))
        {
            activity.startActivity(new Intent(activity, ChangeDefaultSmsAppActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.CHANGE_DEFAULT_SMS_APP, Toast.LENGTH_LONG).show();
        startActivity(new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS));
        finish();
    }
}
