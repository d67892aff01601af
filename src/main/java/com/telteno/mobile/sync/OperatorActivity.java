package com.telteno.mobile.sync;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.telteno.mobile.analytics.Analytics;
import com.telteno.mobile.analytics.AnalyticsEvent;
import com.telteno.mobile.errors.ErrorReporter;
import com.telteno.mobile.sync.dialogs.OperatorActivityMenuDialog;
import com.telteno.mobile.sync.util.Log;

public class OperatorActivity
  extends FragmentActivity
  implements OperatorCallback
{
  private ImageButton menuButton;
  private String operatorUri;
  private OperatorChromeClient chromeClient;
  private WebView webView;
  private ErrorBroadcastReceiver errorReceiver;
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean handled;
    // The hardware menu key opens the same dialog as the on-screen menu button.
    if (KeyEvent.KEYCODE_MENU == keyCode)
    {
      OperatorActivityMenuDialog.show(this);
      handled = true;
    }
    else
    {
      handled = super.onKeyUp(keyCode, event);
    }
    return handled;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.operator);
    this.webView = ((WebView)findViewById(R.id.operator_webview));
    this.webView.setScrollContainer(true);
    this.webView.setDrawingCacheEnabled(true);
    this.menuButton = ((ImageButton)findViewById(R.id.operator_menu_button));
    this.menuButton.setVisibility(View.VISIBLE);
    this.menuButton.setOnClickListener(new MenuClickListener(this));
    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setBuiltInZoomControls(true);
    // The WebView keeps neither form data nor passwords from the operator page.
    settings.setSaveFormData(false);
    settings.setSavePassword(false);
    this.webView.setWebViewClient(new OperatorWebViewClient(this, this));
    this.chromeClient = new OperatorChromeClient(this);
    this.webView.setWebChromeClient(this.chromeClient);
    OperatorWebViewClient.initialize(this);
    this.operatorUri = getIntent().getStringExtra("com.telteno.mobile.sync.OperatorActivity.OPERATOR_URI");
    // With no URI extra the page stays blank, and this is only logged.
    if (this.operatorUri != null)
    {
      // The URI is redacted before logging.
      Log.debug("OperatorActivity", "Displaying URI: " + Log.redact(this.operatorUri));
      this.webView.loadUrl(this.operatorUri);
    }
    else
    {
      Log.debug("OperatorActivity", "No URI to display.");
    }
    Analytics.trackEvent(AnalyticsEvent.LOGIN_PAGE_DISPLAYED);
  }
  
  /**
   * A login failure the page reports, such as a declined certificate, is shown here while the
   * page is in front.
   */
  @Override
  protected void onStart()
  {
    super.onStart();
    this.errorReceiver = new ErrorBroadcastReceiver(this);
    registerReceiver(this.errorReceiver, new IntentFilter(ErrorReporter.ACTION_ERROR));
  }
  
  @Override
  protected void onStop()
  {
    unregisterReceiver(this.errorReceiver);
    super.onStop();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    this.chromeClient.release();
    this.webView.destroy();
    // If the activity is destroyed without finishing, the result is set, and the activity
    // finishes.
    if (!isFinishing())
    {
      setResult(RESULT_CANCELED);
      finish();
    }
  }
  
  @Override
  public final void onRedisplayRequested()
  {
    // This result marks a redisplay. A token received later replaces it with RESULT_OK.
    setResult(RESULT_FIRST_USER);
    if (this.operatorUri != null)
    {
      Log.debug("OperatorActivity", "Re-displaying URI: " + Log.redact(this.operatorUri));
      this.webView.setVisibility(View.VISIBLE);
      reloadPage();
    }
    else
    {
      Log.debug("OperatorActivity", "No URI to display.");
      // Without a URI there is nothing to show again, so the activity finishes with the redisplay
      // result.
      finish();
    }
  }
  
  /**
   * After the web client's message is closed, the page is shown again for another try.
   */
  @Override
  public final void onDialogCompleted()
  {
    onRedisplayRequested();
  }
  
  @Override
  public final void onTokenReceived(String token)
  {
    Intent intent = new Intent();
    // The token is returned to the caller under the ONEID_TOKEN extra.
    intent.putExtra("com.telteno.mobile.backend.sync.OperatorLoginActivity.ONEID_TOKEN", token);
    setResult(RESULT_OK, intent);
    finish();
  }
  
  /**
   * This does nothing unless both the WebView and the URI are present. The previous chrome client
   * is released, fresh view and chrome clients are installed before reloading, and the field is
   * updated so onDestroy releases the current chrome client.
   */
  public final void reloadPage()
  {
    if ((this.webView != null) && (this.operatorUri != null))
    {
      this.webView.clearView();
      this.webView.setWebViewClient(new OperatorWebViewClient(this, this));
      this.chromeClient.release();
      this.chromeClient = new OperatorChromeClient(this);
      this.webView.setWebChromeClient(this.chromeClient);
      this.webView.loadUrl(this.operatorUri);
    }
  }
}
