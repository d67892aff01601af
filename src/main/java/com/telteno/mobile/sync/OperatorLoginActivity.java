package com.telteno.mobile.sync;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telteno.mobile.errors.ErrorClass;
import com.telteno.mobile.errors.ErrorReporter;
import com.telteno.mobile.analytics.Analytics;
import com.telteno.mobile.analytics.AnalyticsEvent;
import com.telteno.mobile.backend.login.LoginListener;
import com.telteno.mobile.backend.login.OneIdLoginManager;
import com.telteno.mobile.backend.oneid.ProviderMethod;
import com.telteno.mobile.sync.cloudconfiguration.CloudConfigurationDownloadActivity;
import com.telteno.mobile.sync.messages.ChangeDefaultSmsAppActivity;
import com.telteno.mobile.sync.util.Log;
import com.telteno.mobile.sync.util.SessionStore;

import java.io.IOException;
import java.util.Date;

/**
 * Login screen that starts the operator proxy-flow login.
 */
public class OperatorLoginActivity extends FragmentActivity implements LoginListener
{
    /**
     * Sync log TAG
     */
    private static final String logTag = "OperatorLoginActivity";
    /**
     * OneID login session
     */
    OneIdLoginManager loginSession;
    /**
     * Initial URI for proxy -flow login
     */
    private String operatorUri;
    
    private String proxyParameter;
    
    private ProviderMethod[] providerMethods;

    /**
     * Receiver for error broadcasts.
     */
    private ErrorBroadcastReceiver errorReceiver;

    /**
     * Progress bar to be shown on top of related webview widgets when login is ongoing.
     */
    View progressBar;

    /**
     * Reports a failed login.
     */
    static void reportLoginFailure(IOException e)
    {
        ErrorReporter.report(ErrorClass.ERROR_CLASS_LOGIN_FAILED, e);
    }
    
    @Override
    protected void onNewIntent( final Intent newIntent)
    {
    	setIntent(newIntent);
    	setupLoginOptions();
    }

    @Override
    protected void onCreate( final Bundle icicle)
    {
        super.onCreate(icicle);
        final SyncApplication app = (SyncApplication) getApplication();        
        loginSession = app.getLoginManager();
        errorReceiver = new ErrorBroadcastReceiver(this);

        setContentView(R.layout.idplogin);
        
        progressBar = findViewById(R.id.idploginProgressBar); 
        
        View poweredByLogo = findViewById(R.id.poweredByLogo);
        if(!getResources().getBoolean(R.bool.BOOL_SHOW_POWERED_BY_LOGO))
        {
            poweredByLogo.setVisibility(View.INVISIBLE);
        }        
        
        setupLoginOptions();
    }   
    
    
    private void setupLoginOptions()
    { 	
        Parcelable[] providers = getIntent().getParcelableArrayExtra("com.telteno.mobile.backend.sync.OperatorLoginActivity.PROXY_FLOW_AUTHORIZE");
        if(providers != null)
        {
            providerMethods = new ProviderMethod[providers.length];
            
            for(int i = 0; i < providerMethods.length; i++)
            {
                providerMethods[i] = (ProviderMethod) providers[i];
            }        	
            
            if(providerMethods != null && providerMethods.length > 0)
            {
	            for(ProviderMethod pm : providerMethods)
	            {
	            	// If there is more than one login option available 
	            	// we create a button for each option and provide 
	            	// the user the possibility to choose how he would 
	            	// like to proceed with the login.
	            	if(SyncApplication.isMultiProviderLogin() && providerMethods.length > 1)
	            	{
	            		final View proxyButton = View.inflate(this, R.layout.proxy_flow_login, null);
	            		LinearLayout loginOptions = (LinearLayout) findViewById(R.id.idplogin_login_options_layout);
	            		Button proxyButtonWidget = (Button) proxyButton.findViewById(R.id.proxy_flow_button);
	            		final String url = buildAuthorizeUrl(pm.getUrl());
	            		proxyButtonWidget.setText(url);
	            				
	            		// Vertical padding for the button.
	            		int padding = getResources().getDimensionPixelSize(R.dimen.PADDING_DIM);
	            		proxyButtonWidget.setPadding(0, padding, 0, padding);
	            		proxyButtonWidget.setOnClickListener(new View.OnClickListener() 
	            		{	     
	            			@Override
	            			public void onClick(View v) 
	            			{	            					
	            				operatorUri = url;
	            				startProxyLogin();
	            			}
	            		});
	            			
	            		loginOptions.addView(proxyButton, Math.min(loginOptions.getChildCount(), 4));
	            	}
	            	else
	            	{
	            		// See if there is a button for proxy login already in the layout.
	            		View proxyButton = findViewById(R.id.proxy_flow_button);
	            		if(proxyButton != null)
	            		{
	            			// There is just one login option available -> no need to
	            			// have the button visible on the screen. In this case the
	            			// proxy flow login is started automatically.
		            		proxyButton.setVisibility(View.GONE);
	            		}	            		
	            	}

	            	// Remember the proxy-flow provider.
	                if (pm.getType().equalsIgnoreCase("proxy"))
	                {
	                    operatorUri = buildAuthorizeUrl(pm.getUrl());
	                    proxyParameter = pm.getParameter();
	                    
	                    if(!(SyncApplication.isMultiProviderLogin()) || providerMethods.length == 1)
	                    {
	                    	break;
	                    }                    
	                }
	            }
            }
        }

        if (operatorUri == null || operatorUri.length() <= 0)
        {
            // We have a configuration error when we can't obtain an operator URI.        
            ErrorReporter.report(ErrorClass.ERROR_CLASS_LOGIN_FAILED, null);
        }
        
	    if(SyncApplication.isMultiProviderLogin() && (providerMethods == null || providerMethods.length != 1))
	    {
	    	// No starting of proxy login automatically. Need to wait for button click in this case.
	    	findViewById(R.id.proxy_flow_button).setVisibility(View.GONE);
	    }
	    else
	    {
	    	startProxyLogin();
	    }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // On KitKat or higher, check the default SMS app.
            ChangeDefaultSmsAppActivity.checkDefaultSmsApp(this);
        }    		
    }
	
	private String buildAuthorizeUrl(String baseUrl) 
    {
		String authorizeUrl = "";
		if(baseUrl != null && baseUrl.length() > 0)
		{
			authorizeUrl = baseUrl + "?app_id=" + getString(R.string.ANDROID_ONEID_APP_ID) + "&operator_key=" + getString(R.string.OPERATOR_ID) + "&redirect_url=https://127.0.0.1/";
            if(SessionStore.useMobileDialog(this))
            {
            	String brand = getString(R.string.BRAND_NAME);
            	if(brand != null && brand.length() > 0)
            	{
            		authorizeUrl = authorizeUrl + "&brand=" + brand;
            	}
            		
                authorizeUrl = authorizeUrl + "&display=mdialog&locale=" + getString(R.string.RESOURCE_LANGUAGE);
            }			
		}
		return authorizeUrl;
	}

	@Override
    protected void onStart()
    {
        super.onStart();


        findViewById(R.id.proxy_flow_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( final View v)
            {
                startProxyLogin();
            }
        });

        // Register receiver for error broadcasts.
        registerReceiver(errorReceiver, new IntentFilter(ErrorReporter.ACTION_ERROR));
    }

    /**
     *  Start OAuth/Proxy -flow login. Handled using sub-activity in this class.
     */
    final void startProxyLogin()
    {
        if (loginSession.isLoginOngoing())
        {
            // Cancel a previous login that is still running.
            Log.info(logTag, "Login already ongoing, cancelling previous login before requesting new one...");
            loginSession.cancelLogin();
        }

        if (operatorUri != null && operatorUri.length() > 0)
        {
            Log.info(logTag, "User selected Proxy flow login -sequence, start login...");

			// Store the proxy parameter of the selected provider.
            SessionStore.setProxyParameter(proxyParameter);
            
            progressBar.setVisibility(View.VISIBLE); 
            
            // Start login using operator own login page.
            final Intent intent = new Intent(this, OperatorActivity.class);
            intent.putExtra("com.telteno.mobile.sync.OperatorActivity.OPERATOR_URI", operatorUri);
            startActivityForResult(intent, 48879);
        }
        else
        {
            ErrorReporter.report(ErrorClass.ERROR_CLASS_LOGIN_FAILED, null);
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        unregisterReceiver(errorReceiver);
    }

   /**
     * Receive back the authorization token from the OneID loop (after OAuth/Proxy -flow).
     * @param requestCode	request code for the activity which returned.
     * @param resultCode	result code for the activity which returned. RESULT_OK should produce authorization
     *                      token to the data -Intent.
     * @param data			Intent containing possible success or error information.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data)
    {
        if (48879 == requestCode)
        {
            if (Activity.RESULT_OK == resultCode)
            {
                final String token = data.getStringExtra("com.telteno.mobile.backend.sync.OperatorLoginActivity.ONEID_TOKEN");

                // The expiration date is not known here, so the token is assumed to expire in ten minutes.
                Log.warn(logTag, "Actual token expiration date not available from OneID for the OAuth Proxy flow -call. Hardcoded expiration after ten minutes.");
                Date expireDate = new Date();
                expireDate.setTime(expireDate.getTime() + 10 /*minutes*/ * 60 /*secs*/ * 1000 /*ms*/);
                if (token != null)
                {
                    SessionStore.setToken(token);
                    SessionStore.setTokenExpiration(expireDate);

                    SyncApplication app = ((SyncApplication)SyncApplication.getAppContext());
                    app.getOneIdService().requestSession(token, new TokenSessionListener(this));
                }
                else
                {
                    progressBar.setVisibility(View.GONE); 
                    
                    ErrorReporter.report(ErrorClass.ERROR_CLASS_LOGIN_FAILED, null);
                }
            }
            else if(resultCode == Activity.RESULT_CANCELED)
            {
                progressBar.setVisibility(View.GONE); 
                
                finish();
            }
            else
            {
                progressBar.setVisibility(View.GONE); 
                
                ErrorReporter.report(ErrorClass.ERROR_CLASS_LOGIN_FAILED, null);
                finish();
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called when login has been completed; continues to the next screen.
     */
    @Override
    public final void onLoginCompleted()
    {
        Analytics.setUserId(SessionStore.getUserName());
        Analytics.trackEvent(AnalyticsEvent.EVENT_LOGIN_SUCCESS);

        progressBar.setVisibility(View.GONE);
        
        Intent intent;

        if (getResources().getBoolean(R.bool.BOOL_CLOUD_CONFIGURATION_ENABLED))
        {
        	intent = new Intent(this, CloudConfigurationDownloadActivity.class);
        	
            intent.putExtra("com.telteno.sync.extra.cloudconfigurationdownload.start", true);
            
            //To remove OperatorLoginActivity from the activity stack
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else
        {
        	intent = new Intent(this, StartupActivity.class);            
            
            //To remove OperatorLoginActivity from the activity stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        SyncApplication.notifyLoginCompleted();
        
        startActivity(intent);
        finish();
    }

    /**
     * OneID login failed.
     */
    @Override
    public final void onLoginFailed( IOException e, int accountSpecificErrorCode)
    {
        progressBar.setVisibility(View.GONE);
        
        ((SyncApplication) SyncApplication.getAppContext()).getOneIdService().clearSession();

        ErrorReporter.report(ErrorClass.ERROR_CLASS_LOGIN_FAILED, e);
    }
}
