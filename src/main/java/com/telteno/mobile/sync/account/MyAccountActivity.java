/*
 * Fills the accountName view with the user name held in SessionStore, read once at creation, so it
 * does not change while the screen stays open.
 */
package com.telteno.mobile.sync.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.util.SessionStore;

/**
 * Shows the signed-in user's account name.
 */
public class MyAccountActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account);
        ((TextView) findViewById(R.id.accountName)).setText(SessionStore.getUserName());
    }
}
