package com.telteno.mobile.sync;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Web client of the operator's login page. It takes the OneID token from the page's redirect to
 * the redirect_url that OperatorLoginActivity builds, shows load and login errors, and asks the
 * user about untrusted certificates.
 */
final class OperatorWebViewClient extends WebViewClient
{
    static final String REDIRECT_URL = "https://127.0.0.1/";
    static final String DIALOG_TAG = "OperatorWebViewClient";
    static final String SSL_DIALOG_TAG = "OperatorWebViewClient.ssl";

    /**
     * Certificate decisions are shared by the clients of one login screen, so a reload keeps them.
     */
    static final Map<String, List<SslErrorHandler>> pendingHandlers = new HashMap<String, List<SslErrorHandler>>();
    static final Set<String> allowedHosts = new HashSet<String>();
    static String currentHost = "";

    final OperatorActivity activity;
    final OperatorCallback callback;
    private boolean dialogShown;

    OperatorWebViewClient(OperatorActivity activity, OperatorCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * A new login screen starts with no accepted or waiting certificates.
     */
    static void initialize(OperatorActivity activity)
    {
        pendingHandlers.clear();
        allowedHosts.clear();
        currentHost = "";
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (!url.startsWith(REDIRECT_URL))
        {
            return false;
        }
        Uri uri = Uri.parse(url);
        String token = uri.getQueryParameter("access_token");
        if (token != null)
        {
            callback.onTokenReceived(token);
        }
        else
        {
            String message = uri.getQueryParameter("error_description");
            showDialog(message != null ? message : activity.getString(R.string.ERROR_LOGIN_FAILED),
                    new OperatorWebViewClient$2(this, uri.getQueryParameter("error_uri")));
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        showDialog(description, new OperatorWebViewClient$1(this));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        String host = error.getUrl() == null ? null : Uri.parse(error.getUrl()).getHost();
        if (host == null)
        {
            host = "";
        }
        if (allowedHosts.contains(host))
        {
            handler.proceed();
            return;
        }
        List<SslErrorHandler> waiting = pendingHandlers.get(host);
        if (waiting != null)
        {
            // The user is being asked about this host already; the answer covers this load too.
            waiting.add(handler);
            return;
        }
        waiting = new ArrayList<SslErrorHandler>();
        waiting.add(handler);
        pendingHandlers.put(host, waiting);
        currentHost = host;
        SyncDialog.showYesNoDialog(activity, SSL_DIALOG_TAG, activity.getString(R.string.SSL_CERTIFICATE_QUESTION, host),
                new OperatorWebViewClient$3(this, handler));
    }

    private void showDialog(String message, SyncDialog.SyncDialogListener listener)
    {
        if (!dialogShown)
        {
            dialogShown = true;
            SyncDialog.showMessageWithCallback(activity, DIALOG_TAG, message, listener);
        }
    }

    void dismissDialog()
    {
        SyncDialog.dismissDialog(activity, DIALOG_TAG);
    }

    void resetDialogState()
    {
        dialogShown = false;
    }
}
