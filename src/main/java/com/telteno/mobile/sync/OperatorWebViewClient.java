/*
 * Drives the operator login WebView. Navigation to REDIRECT_URL is intercepted, and its query
 * parameters give either a token for the OperatorCallback or an error message. Load and login
 * errors go through one message dialog at a time. Certificate errors are grouped by host in static
 * collections shared by all instances: the first error for a host asks the user, later ones wait
 * in that host's list, and CertificateDialogListener settles the list named by currentHost. Each
 * message listener dismisses the dialog, clears dialogShown and tells the callback the dialog
 * completed.
 */
package com.telteno.mobile.sync;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telteno.mobile.errors.ErrorClass;
import com.telteno.mobile.errors.ErrorReporter;
import com.telteno.mobile.sync.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
    /**
     * Only URLs that start with this loopback address are intercepted; the page's redirect there
     * carries the login result in its query.
     */
    static final String REDIRECT_URL = "https://127.0.0.1/";
    static final String DIALOG_TAG = "OperatorWebViewClient";
    /**
     * The certificate question has its own tag, so it is kept apart from the load and login error
     * messages.
     */
    static final String SSL_DIALOG_TAG = "OperatorWebViewClient.ssl";

    /**
     * Certificate decisions are shared by the clients of one login screen, so a reload keeps them.
     */
    static final Map<String, List<SslErrorHandler>> pendingHandlers = new HashMap<String, List<SslErrorHandler>>();
    /**
     * Hosts whose certificate the user accepted; their later SSL errors proceed without a
     * question.
     */
    static final Set<String> allowedHosts = new HashSet<String>();
    /**
     * The host most recently asked about, which CertificateDialogListener reads to find the
     * waiting list its answer settles.
     */
    static String currentHost = "";

    final OperatorActivity activity;
    final OperatorCallback callback;
    /**
     * While true, further error messages are dropped; the listeners reset it once the message is
     * answered.
     */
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
            // Returning false lets the WebView load every other URL as usual.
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
            // Without a token, the page's error_description is shown, or the generic login-failed
            // text if it has none; error_uri goes to the listener to be opened afterwards.
            String message = uri.getQueryParameter("error_description");
            showDialog(message != null ? message : activity.getString(R.string.ERROR_LOGIN_FAILED),
                    new LoginErrorDialogListener(this, uri.getQueryParameter("error_uri")));
        }
        // True keeps the WebView from loading the redirect address itself.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        showDialog(description, new LoadErrorDialogListener(this));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // An error with no URL, or a URL with no host, is grouped under the empty host.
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
        // This list is created for the first error from the host, so only that error opens a
        // question. Its own handler is passed along for the empty-host case, which resolves only
        // that handler.
        currentHost = host;
        SyncDialog.showYesNoDialog(activity, SSL_DIALOG_TAG, activity.getString(R.string.SSL_CERTIFICATE_QUESTION, host),
                new CertificateDialogListener(this, handler));
    }

    private void showDialog(String message, SyncDialog.SyncDialogListener listener)
    {
        // A second error while a message is open is dropped, so a burst of load errors shows one
        // dialog.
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

    private static final class LoadErrorDialogListener extends SyncDialog.SyncDialogListener
    {
        final OperatorWebViewClient client;

        LoadErrorDialogListener(OperatorWebViewClient client)
        {
            this.client = client;
        }

        @Override
        public final void onDialogResult(int button)
        {
            Log.info("OperatorWebViewClient", "webview dialog completed");
            // Closes the message, re-arms showDialog for the next error, then lets the screen
            // continue.
            client.dismissDialog();
            client.resetDialogState();
            client.callback.onDialogCompleted();
        }
    }

    private static final class LoginErrorDialogListener extends SyncDialog.SyncDialogListener
    {
        final OperatorWebViewClient client;
        final String url;

        LoginErrorDialogListener(OperatorWebViewClient client, String url)
        {
            this.client = client;
            this.url = url;
        }

        /**
         * Completes the OAuth dialog and opens the given URL, if any.
         */
        @Override
        public final void onDialogResult(int button)
        {
            Log.info("OperatorWebViewClient", "oauth dialog completed");
            client.dismissDialog();
            client.resetDialogState();
            client.callback.onDialogCompleted();

            // An empty or missing error_uri opens nothing after the login error.
            if (url != null && !url.equals(""))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try
                {
                    client.activity.startActivity(intent);
                }
                catch (ActivityNotFoundException ex)
                {
                    Log.error("OperatorWebViewClient", "", ex);
                    // No installed app can open the URL, so the user is told instead.
                    SyncDialog.showMessage(client.activity, "", client.activity.getString(R.string.ERROR_NO_SUITABLE_PICKER));
                }
            }
        }
    }

    private static final class CertificateDialogListener extends SyncDialog.SyncDialogListener
    {
        final OperatorWebViewClient client;
        final SslErrorHandler sslHandler;

        CertificateDialogListener(OperatorWebViewClient client, SslErrorHandler sslHandler)
        {
            this.client = client;
            this.sslHandler = sslHandler;
        }

        /**
         * User has either accepted or cancelled this SSL certificate error dialog.
         * Store accept, if yes was selected.
         *
         */
        @Override
        public final void onDialogResult(int button)
        {
            // Taking the list out of the map lets a later error for the same host open a new
            // question.
            List<SslErrorHandler> waiting = pendingHandlers.remove(currentHost);

            if (DialogInterface.BUTTON_POSITIVE == button)
            {
                if (currentHost.equals(""))
                {
                    // The empty host is never added to allowedHosts, so every later error without
                    // a host asks again.
                    sslHandler.proceed();
                }
                else
                {
                    // After this, errors from the host proceed at once through allowedHosts, and
                    // every handler that waited on this answer proceeds now.
                    allowedHosts.add(currentHost);

                    Iterator<SslErrorHandler> i = waiting.iterator();
                    while (i.hasNext())
                    {
                        SslErrorHandler h = i.next();
                        h.proceed();
                    }
                }
            }
            else
            {
                if (currentHost.equals(""))
                {
                    sslHandler.cancel();
                }
                else
                {
                    Iterator<SslErrorHandler> i = waiting.iterator();
                    while (i.hasNext())
                    {
                        SslErrorHandler h = i.next();
                        h.cancel();
                    }
                }

                // A declined certificate is reported as a failed login; ErrorBroadcastReceiver
                // shows it with this exception's message as the detail.
                ErrorReporter.report(ErrorClass.ERROR_CLASS_LOGIN_FAILED, new SyncException("User did not accept SSL certificate.", SyncErrorType.ACCESS_DENIED));
            }
        }
    }
}
