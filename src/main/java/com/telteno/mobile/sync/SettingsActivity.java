/*
 * Settings screen that wires each settings row to a click handler and an accessibility
 * description, then routes clicks in onClick to other screens or actions. onCreate chooses between
 * two layouts and reveals optional rows (account, refresh, tracking) from resource flags and the
 * login mode. Screens launched with request code 0 report back through onActivityResult, which
 * passes a result code of 1 on to whoever started this activity. If the starting intent carries
 * MainActivity.EXTRA_SETTINGS, the auto-backup settings screen opens at once.
 */
package com.telteno.mobile.sync;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.telteno.mobile.analytics.Analytics;
import com.telteno.mobile.analytics.AnalyticsEvent;
import com.telteno.mobile.sync.account.MyAccountActivity;
import com.telteno.mobile.sync.util.AccessibilityHelper;
import com.telteno.mobile.sync.util.Log;
import com.telteno.mobile.sync.util.SessionStore;

public class SettingsActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Log context tag
     */
    private static final String logTag = SettingsActivity.class.getSimpleName();

    /**
     * Activity creation method. Here we just add listener to the buttons. The actual work is acting upon the pressed
     * buttons.
     */
    @Override
    protected void onCreate(final Bundle icicle)
    {
        super.onCreate(icicle);
        // The full settings layout is used only when the feedback email resource is non-empty;
        // otherwise settings22 is used, and because the backup, network, up, logout and
        // poweredByLogo views are looked up after this branch in both cases, settings22 must also
        // contain them or the calls below throw a NullPointerException.
        if (getResources().getString(R.string.FEEDBACK_EMAIL_ADDRESS).length() > 0)
        {
            setContentView(R.layout.settings);
            
			findViewById(R.id.settingsAboutApp).setOnClickListener(this);
            findViewById(R.id.settingsAboutApp).setContentDescription(AccessibilityHelper.getDescription(getResources().getString(R.string.ABOUT_THE_APP_TITLE), 
                    1, SettingsActivity.this, false));
            
			findViewById(R.id.settingsHelp).setOnClickListener(this);
            findViewById(R.id.settingsHelp).setContentDescription(AccessibilityHelper.getDescription(getResources().getString(R.string.MENU_HELP), 
                    1, SettingsActivity.this, false));
            
			findViewById(R.id.settingsShowTips).setOnClickListener(this);
            findViewById(R.id.settingsShowTips).setContentDescription(AccessibilityHelper.getDescription(getResources().getString(R.string.SIDEBAR_HELP_SHOW_TIPS), 
                    1, SettingsActivity.this, false));

            // The account row is shown when either the in-app account page is enabled or an
            // external change-account URL is configured, matching the two targets onClick chooses
            // between for settingsAccount; otherwise it keeps the layout's own visibility and gets
            // no click listener.
            if ( true == getResources().getBoolean(R.bool.BOOL_ONE_ID_ACCOUNT_PAGE_FEATURE_ON) || getString(R.string.URL_CHANGE_ACCOUNT_DETAILS).length() > 0)
            {
                TextView account = (TextView)findViewById(R.id.account_item_detail_text);
                account.setText(SessionStore.getUserName());
                findViewById(R.id.settingsAccount).setOnClickListener(this);
                findViewById(R.id.settingsAccount).setContentDescription(AccessibilityHelper.getDescription(SessionStore.getUserName(), 
                        1, SettingsActivity.this, false));
                findViewById(R.id.settingsAccount).setVisibility(View.VISIBLE);
            }

            TextView temp = (TextView)findViewById(R.id.settingsAboutTitle);
            CharSequence settingsAboutTitleText = temp.getText();
            // The cast requires the title's text to be a plain String; a styled text resource
            // would make getText return another CharSequence type and throw ClassCastException.
            // Only the visible text is uppercased, while the content description keeps the
            // original casing.
            temp.setText(((String)settingsAboutTitleText).toUpperCase());
            temp.setContentDescription(AccessibilityHelper.getDescription(((String)settingsAboutTitleText), 
                    0, SettingsActivity.this, false));
            
            // The same variable is reused for the account section title, which gets the same
            // uppercase display and original-case description as the about title.
            temp = (TextView)findViewById(R.id.settingsAccountTitle);
            settingsAboutTitleText = temp.getText();
            temp.setText(((String)settingsAboutTitleText).toUpperCase());
            temp.setContentDescription(AccessibilityHelper.getDescription(((String)settingsAboutTitleText), 
                    0, SettingsActivity.this, false));
        }
        else
        {
            setContentView(R.layout.settings22);
        }
        
        findViewById(R.id.settingsBackup).setOnClickListener(this);
        findViewById(R.id.settingsBackup).setContentDescription(AccessibilityHelper.getDescription(getResources().getString(R.string.BACKUP_MENU_TITLE), 
                1, SettingsActivity.this, false));
        
		findViewById(R.id.settingsNetwork).setOnClickListener(this);
        findViewById(R.id.settingsNetwork).setContentDescription(AccessibilityHelper.getDescription(getResources().getString(R.string.NETWORK_CONNECTIVITY_TITLE), 
                1, SettingsActivity.this, false));
        
		findViewById(R.id.settingsUpButton).setOnClickListener(this);
        findViewById(R.id.settingsUpButton).setContentDescription(AccessibilityHelper.getDescription(getResources().getString(R.string.ACTION_NAVIGATION_BACK_BUTTON_TITLE), 
                1, SettingsActivity.this, false));
        
		findViewById(R.id.settingsLogout).setOnClickListener(this);
        findViewById(R.id.settingsLogout).setContentDescription(AccessibilityHelper.getDescription(getResources().getString(R.string.LOG_OUT), 
                1, SettingsActivity.this, false));

        // The refresh row exists in the layout but is only made visible and clickable in
        // multi-provider login mode.
        if(SyncApplication.isMultiProviderLogin()) {
            View refreshButton = findViewById(R.id.settingsRefresh);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(this);
        }
        
        View v = findViewById(R.id.poweredByLogo);
        if(!getResources().getBoolean(R.bool.BOOL_SHOW_POWERED_BY_LOGO))
        {
            v.setVisibility(View.INVISIBLE);
        }
        
        if(this.getResources().getBoolean(R.bool.BOOL_TRACKING_SETTING_AVAILABLE_FOR_USER))
        {
            final View trackingSettings = findViewById(R.id.settingsTracking);
            trackingSettings.setOnClickListener(this);
            trackingSettings.setVisibility(View.VISIBLE);
            trackingSettings.setContentDescription(AccessibilityHelper.getDescription(getResources().getString(R.string.SETTINGS_PRIVACY_TITLE), 
                    1, SettingsActivity.this, false));
        }
        
        // When the settings-activity is called with the MainActivity.EXTRA_SETTINGS extra in the intent,
        // we start directly auto-backup setting activity.
        Intent startIntent = getIntent();
        // Only the presence of the extra is checked, not its value; request code 0 makes the
        // auto-backup screen's result flow through onActivityResult like a click on the backup
        // row.
        if (startIntent.hasExtra(MainActivity.EXTRA_SETTINGS))
        {
            Intent intent = new Intent(this, AutoBackupSettingsActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Navigate to the activity requested with a button
     */
    @Override
    public void onClick(View v)
    {
        final Intent intent;
        switch (v.getId())
        {
	        case R.id.settingsUpButton:
	            intent = new Intent(this, MainActivity.class);
	            // Make sure if going back to main activity, removing all other activities from top. Make returning to main
	            // activity back-kind-of way.
	            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            
	            finish(); // "Points up" from settings to main.
	            break;
	            
            case R.id.settingsBackup:
                intent = new Intent(this, AutoBackupSettingsActivity.class);
                // Request code 0 lets a result code of 1 from the auto-backup screen be forwarded
                // by onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.settingsNetwork:
                startActivity(new Intent(this, NetworkSettingsActivity.class));
                break;
            case R.id.settingsTracking:
            	startActivity(new Intent(this, TrackingSettingsActivity.class));
                break;                
            case R.id.settingsAboutApp:
                intent = new Intent(this, AboutActivity.class);
                // The about screen also uses request code 0, so its result code of 1 is forwarded
                // in the same way as the backup screen's.
                startActivityForResult(intent, 0);
                break;
            case R.id.settingsHelp:
                // The help page opens in whatever app handles the URL; when none is installed,
                // ActivityNotFoundException is caught, logged and reported to the user in a dialog
                // instead of crashing the screen.
                String url = getString(R.string.URL_HELP);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                Analytics.trackEvent(AnalyticsEvent.ACCOUNT_HELP);
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    Log.error(logTag, "", e);
                    SyncDialog.showMessage(SettingsActivity.this, "", getString(R.string.ERROR_NO_SUITABLE_PICKER));
                }
                break;
            case R.id.settingsShowTips:
            	// The stored tips flag is cleared before MainActivity starts, so MainActivity
            	// reads tips as not yet shown.
            	SessionStore.setTipsShown(false);
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.settingsAccount:
                // The choice here must mirror the visibility rule in onCreate: the in-app account
                // page takes priority, and the external URL is used only when that feature is off.
                if (true == getResources().getBoolean(R.bool.BOOL_ONE_ID_ACCOUNT_PAGE_FEATURE_ON))
                {
                    intent = new Intent(this, MyAccountActivity.class);
                }
                else
                {
                    url = this.getString(R.string.URL_CHANGE_ACCOUNT_DETAILS);
                    if (url == null)
                        url = "";

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                Analytics.trackEvent(AnalyticsEvent.ACCOUNT_MY_ACCOUNT);
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    Log.error(logTag, "", e);
                    SyncDialog.showMessage(SettingsActivity.this, "", getString(R.string.ERROR_NO_SUITABLE_PICKER));
                }
                break;
            case R.id.settingsLogout:
                // Logout is delegated to LogoutHelper, and this screen closes right after so it is
                // not left on the back stack.
                LogoutHelper.logout(this);
                finish();
                break;
            case R.id.settingsRefresh:
                // Refresh is triggered through the application's shared refresher, and the screen
                // then closes.
                SyncApplication app = (SyncApplication) getApplication();
                app.getRefresher().refresh();
                finish();
            default:
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request code 0 covers both the auto-backup and about screens. A result code of 1 from
    	// either is copied into this activity's own result for its caller, while any other result
    	// leaves this activity's result unset.
    	if(requestCode == 0 && resultCode == 1){
    		setResult(1);
    	}
    }

}
