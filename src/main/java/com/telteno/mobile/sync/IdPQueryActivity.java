/*
 * Asks the OneID client for the available identity providers and forwards their login methods to
 * OperatorLoginActivity. The query starts in onStart, after an error receiver is registered, and
 * onStop unregisters that receiver. onProvidersReceived flattens every provider's methods into one
 * array. If the first entry is present, it starts the login screen with that array and finishes;
 * otherwise the failure goes to ErrorReporter.
 */
package com.telteno.mobile.sync;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telteno.mobile.errors.ErrorReporter;
import com.telteno.mobile.errors.ErrorClass;
import com.telteno.mobile.backend.callbacks.IdPQueryCallback;
import com.telteno.mobile.backend.oneid.IdProvider;
import com.telteno.mobile.backend.oneid.OneIdErrorCode;
import com.telteno.mobile.backend.oneid.OneIdException;
import com.telteno.mobile.backend.oneid.ProviderMethod;
import com.telteno.mobile.sync.util.Log;
import com.telteno.mobile.sync.util.SplashBackground;

public class IdPQueryActivity
  extends FragmentActivity
  implements IdPQueryCallback
{
  private ErrorBroadcastReceiver errorReceiver = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.idpquery);
  }
  
  @Override
  public void onAttachedToWindow()
  {
    try
    {
      // Decoding the background can run out of memory; that error is logged and the screen opens
      // without the background.
      SplashBackground.apply(this);
    }
    catch (OutOfMemoryError e)
    {
      Log.warn("IdPQueryActivity", "OutOfMemoryError while decoding splash screen background.");
    }
    super.onAttachedToWindow();
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    // A new receiver is created on each start, and the field keeps it so that onStop unregisters
    // that same instance.
    this.errorReceiver = new ErrorBroadcastReceiver(this);
    registerReceiver(this.errorReceiver, new IntentFilter(ErrorReporter.ACTION_ERROR));
    Log.debug("IdPQueryActivity", "Calling OneID for IdPQuery...");
    ((SyncApplication)SyncApplication.getAppContext()).getOneIdClient().queryProviders(this);
  }
  
  @Override
  protected void onStop()
  {
    unregisterReceiver(this.errorReceiver);
    super.onStop();
  }
  
  @Override
  public final void onProvidersReceived(IdProvider[] providers)
  {
    boolean forwarded = false;
    Log.debug("IdPQueryActivity", "... OneID IdPQuery response got.");
    Intent intent = new Intent(this, OperatorLoginActivity.class);
    if (providers != null)
    {
      // Two passes: the first sums the method counts to size the array, and the second copies the
      // methods in provider order. Providers with 2 and 1 methods give an array of 3.
      int methodCount = 0;
      for (IdProvider provider : providers) {
        methodCount += provider.getMethods().length;
      }
      ProviderMethod[] methods = new ProviderMethod[methodCount];
      int index = 0;
      for (IdProvider provider : providers)
      {
        for (ProviderMethod method : provider.getMethods())
        {
          methods[index] = method;
          index++;
        }
      }
      // The methodCount check keeps methods[0] in range when there are no methods at all, such as
      // an empty provider array.
      if ((methodCount > 0) && (methods[0] != null))
      {
        intent.putExtra("com.telteno.mobile.backend.sync.OperatorLoginActivity.PROXY_FLOW_AUTHORIZE", methods);
        // With this flag, an OperatorLoginActivity already at the top of the stack receives the
        // intent instead of a new instance starting.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        forwarded = true;
      }
    }
    else
    {
      Log.error("IdPQueryActivity", "OneID IdPQuery response was empty.");
    }
    if (forwarded)
    {
      startActivity(intent);
      finish();
    }
    else
    {
      // Reached both for a null response and for one with no usable methods; the activity stays
      // open in either case.
      ErrorReporter.report(ErrorClass.ERROR_CLASS_LOGIN_FAILED, new OneIdException("OneID IdPQuery response was empty.", OneIdErrorCode.NO_LOGIN_OPTIONS_FROM_IDP_QUERY));
    }
  }
}
