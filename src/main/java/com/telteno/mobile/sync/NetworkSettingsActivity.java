package com.telteno.mobile.sync;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telteno.mobile.sync.util.SessionStore;

import junit.framework.Assert;

public class NetworkSettingsActivity
  extends FragmentActivity
  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    switch (paramCompoundButton.getId())
    {
    // The checkbox means "roaming allowed", so its state is stored inverted as the roaming block.
    case R.id.networkSettingsRoamingCheckbox:
      if (paramBoolean) {
        SessionStore.setRoamingBlocked(false);
      } else {
        SessionStore.setRoamingBlocked(true);
      }
      break;
    // The Wi-Fi checkbox maps directly onto the Wi-Fi-only setting.
    case R.id.networkSettingsWifiCheckbox:
      if (paramBoolean) {
        SessionStore.setWifiOnly(true);
      } else {
        SessionStore.setWifiOnly(false);
      }
      break;
    default: 
      Assert.assertTrue("Unhandled onCheckedChanged event", false);
      break;
    }
    // After any network setting changes, this broadcast asks for the offline state to be
    // re-evaluated.
    Intent localIntent = new Intent("com.telteno.mobile.sync.offline.OfflineState.OFFLINE_UPDATE_STATE");
    SyncApplication.getAppContext().sendBroadcast(localIntent);
  }
  
  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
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
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.network_settings);
    findViewById(R.id.networkSettingsUpButton).setOnClickListener(this);
    CheckBox localCheckBox = (CheckBox)findViewById(R.id.networkSettingsRoamingCheckbox);
    // The roaming box shows the inverse of the stored block flag.
    boolean bool1 = SessionStore.isRoamingBlocked();
    boolean bool2 = false;
    if (!bool1) {
      bool2 = true;
    }
    localCheckBox.setChecked(bool2);
    // The listener is attached after the initial setChecked, so loading the screen neither writes
    // settings nor broadcasts.
    localCheckBox.setOnCheckedChangeListener(this);
    CheckBox localCheckBox2 = (CheckBox)findViewById(R.id.networkSettingsWifiCheckbox);
    localCheckBox2.setChecked(SessionStore.isWifiOnly());
    localCheckBox2.setOnCheckedChangeListener(this);
    View localView = findViewById(R.id.poweredByLogo);
    // 4 is View.INVISIBLE, which keeps the logo's space.
    if (!getResources().getBoolean(R.bool.BOOL_SHOW_POWERED_BY_LOGO)) {
      localView.setVisibility(4);
    }
  }
}
