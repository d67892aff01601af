package com.telteno.mobile.sync.cloudconfiguration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.StartupActivity;
import com.telteno.mobile.sync.SyncApplication;

import org.json.JSONObject;

/**
 * Shown after sign-in: downloads and applies the operator's cloud configuration, then goes on to
 * the start. Whatever the outcome, the app goes on; without a configuration the settings stay.
 */
public class CloudConfigurationDownloadActivity extends Activity implements CloudConfigListener
{
    static final String EXTRA_START = "com.telteno.sync.extra.cloudconfigurationdownload.start";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idpquery);
        setTitle(R.string.CLOUD_CONFIGURATION_DOWNLOADING);
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_START, false))
        {
            CloudConfigDownloadTask.start(this, this);
        }
    }

    @Override
    public void onDownloadComplete(CloudConfigResult result, JSONObject configuration)
    {
        ((SyncApplication) getApplication()).getCloudConfigCallback().onDownloadComplete(result, configuration);
        startActivity(new Intent(this, StartupActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
