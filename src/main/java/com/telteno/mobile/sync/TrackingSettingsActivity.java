/*
 * Shows one checkbox bound to the stored tracking preference and writes each change both to
 * SessionStore and to Analytics, keeping the stored preference and live tracking in step.
 */
package com.telteno.mobile.sync;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telteno.mobile.analytics.Analytics;
import com.telteno.mobile.sync.util.SessionStore;

/**
 * The privacy setting: whether analytics may track the use of the app.
 */
public class TrackingSettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tracking_settings);
        CheckBox tracking = (CheckBox) findViewById(R.id.trackingCheckbox);
        // The stored state is applied before the listener is attached, so loading it does not fire
        // onCheckedChanged and write it back.
        tracking.setChecked(SessionStore.isTrackingAllowed());
        tracking.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        SessionStore.setTrackingAllowed(checked);
        Analytics.setTrackingEnabled(checked);
    }
}
