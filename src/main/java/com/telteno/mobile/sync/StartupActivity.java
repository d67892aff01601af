package com.telteno.mobile.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telteno.mobile.sync.util.SessionStore;

/**
 * The launcher: sends a user with a session to the main screen, one without to sign-in.
 */
public class StartupActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SessionStore.hasSession() ? MainActivity.class : IdPQueryActivity.class));
        finish();
    }
}
