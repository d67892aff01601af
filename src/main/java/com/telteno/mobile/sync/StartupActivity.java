package com.telteno.mobile.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telteno.mobile.sync.util.SessionStore;

/**
 * The launcher: sends a user without a session to sign-in.
 */
public class StartupActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!SessionStore.hasSession())
        {
            startActivity(new Intent(this, IdPQueryActivity.class));
        }
        finish();
    }
}
