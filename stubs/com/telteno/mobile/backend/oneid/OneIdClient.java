/*
 * Stand-in for the OneID identity service and its client library. The identity providers come
 * from the settings file the app ships; a session is opened for any token the operator's login
 * page handed back, under a user name derived from that token.
 */
package com.telteno.mobile.backend.oneid;

import android.os.Handler;
import android.os.Looper;

import com.telteno.mobile.backend.callbacks.IdPQueryCallback;
import com.telteno.mobile.backend.login.LoginListener;
import com.telteno.mobile.backend.login.OneIdLoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneIdClient
{
    private final String providerSettings;
    private final OneIdLoginManager loginManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String userName;

    /** providerSettings: {"providers": [{"methods": [{"type", "url", "parameter"}]}]} */
    public OneIdClient(String providerSettings, OneIdLoginManager loginManager)
    {
        this.providerSettings = providerSettings;
        this.loginManager = loginManager;
    }

    /** Answers after the caller returns; a settings file that can't be read answers null. */
    public void queryProviders(final IdPQueryCallback callback)
    {
        handler.post(() -> callback.onProvidersReceived(readProviders()));
    }

    private IdProvider[] readProviders()
    {
        try
        {
            JSONArray providers = new JSONObject(providerSettings).getJSONArray("providers");
            IdProvider[] result = new IdProvider[providers.length()];
            for (int i = 0; i < result.length; i++)
            {
                JSONArray methods = providers.getJSONObject(i).getJSONArray("methods");
                ProviderMethod[] providerMethods = new ProviderMethod[methods.length()];
                for (int j = 0; j < providerMethods.length; j++)
                {
                    JSONObject m = methods.getJSONObject(j);
                    providerMethods[j] = new ProviderMethod(m.getString("type"), m.getString("url"), m.optString("parameter", null));
                }
                result[i] = new IdProvider(providerMethods);
            }
            return result;
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    public void requestSession(final String token, final LoginListener listener)
    {
        loginManager.start(() -> {
            if (token.trim().isEmpty())
            {
                listener.onLoginFailed(new OneIdException("Empty OneID token.", OneIdErrorCode.INVALID_TOKEN), 0);
            }
            else
            {
                userName = "user-" + Integer.toHexString(token.hashCode());
                listener.onLoginCompleted();
            }
        });
    }

    public void clearSession()
    {
        loginManager.cancelLogin();
        userName = null;
    }

    public String getUserName()
    {
        return userName;
    }
}
