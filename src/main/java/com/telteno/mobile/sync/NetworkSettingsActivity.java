/*
 * Lets the user allow roaming and restrict sync to Wi-Fi, storing both choices in SessionStore.
 * onCreate loads the stored values into the two checkboxes before attaching this activity as their
 * listener, and each later change is saved and then announced with an
 * OfflineStateReceiver.ACTION_UPDATE_STATE broadcast.
 */
package com.telteno.mobile.sync;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telteno.mobile.sync.offline.OfflineStateReceiver;
import com.telteno.mobile.sync.util.SessionStore;

import junit.framework.Assert;

public class NetworkSettingsActivity
  extends FragmentActivity
  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked)
  {
    switch (button.getId())
    {
    // The roaming box is inverted: checked means roaming is allowed, so the stored roaming-blocked
    // flag is set to false.
    case R.id.networkSettingsRoamingCheckbox:
      if (checked) {
        SessionStore.setRoamingBlocked(false);
      } else {
        SessionStore.setRoamingBlocked(true);
      }
      break;
    case R.id.networkSettingsWifiCheckbox:
      if (checked) {
        SessionStore.setWifiOnly(true);
      } else {
        SessionStore.setWifiOnly(false);
      }
      break;
    default: 
      // Any other view reaching this listener fails the assertion.
      Assert.assertTrue("Unhandled onCheckedChanged event", false);
      break;
    }
    // Sent after either setting changes, so receivers of this action see the new values.
    SyncApplication.getAppContext().sendBroadcast(new Intent(OfflineStateReceiver.ACTION_UPDATE_STATE));
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.networkSettingsUpButton:
      finish();
      break;
    default: 
      Assert.assertTrue("Unhandled onClick event", false);
      break;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.network_settings);
    findViewById(R.id.networkSettingsUpButton).setOnClickListener(this);
    CheckBox roamingCheckbox = (CheckBox)findViewById(R.id.networkSettingsRoamingCheckbox);
    // The stored blocked flag is negated to match the box's meaning of "roaming allowed".
    roamingCheckbox.setChecked(!SessionStore.isRoamingBlocked());
    // The listener is attached after the initial state is set, so loading the stored values does
    // not write them back or send a broadcast.
    roamingCheckbox.setOnCheckedChangeListener(this);
    CheckBox wifiCheckbox = (CheckBox)findViewById(R.id.networkSettingsWifiCheckbox);
    wifiCheckbox.setChecked(SessionStore.isWifiOnly());
    wifiCheckbox.setOnCheckedChangeListener(this);
    View poweredByLogo = findViewById(R.id.poweredByLogo);
    // The hidden logo keeps its space.
    if (!getResources().getBoolean(R.bool.BOOL_SHOW_POWERED_BY_LOGO)) {
      poweredByLogo.setVisibility(View.INVISIBLE);
    }
  }
}
