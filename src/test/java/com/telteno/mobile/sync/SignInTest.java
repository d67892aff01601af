/*
 * Robolectric tests for the sign-in path: startup without a session, the provider query, the
 * operator login screen that builds authorize URLs and the web page that catches the redirect
 * carrying the token. The static helpers idle, nextStarted and shownMessage are shared with
 * SettingsTest and read the main looper, the shadow application's queue of started intents and the
 * latest shown dialog. Robolectric does not launch started activities, so the tests chain screens
 * themselves by taking each started intent and building or feeding the next activity.
 */
package com.telteno.mobile.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telteno.mobile.backend.oneid.IdProvider;
import com.telteno.mobile.backend.oneid.ProviderMethod;
import com.telteno.mobile.sync.util.SessionStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
    /**
     * Extra keys the screens read; the test intents must use these exact strings.
     */
    static final String PROVIDERS = "com.telteno.mobile.backend.sync.OperatorLoginActivity.PROXY_FLOW_AUTHORIZE";
    static final String OPERATOR_URI = "com.telteno.mobile.sync.OperatorActivity.OPERATOR_URI";

    /**
     * Runs every task queued on the main looper, so posted UI work is done before an assert.
     */
    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the oldest started intent off the shadow queue, or null when none is waiting; each
     * call consumes one.
     */
    static Intent nextStarted()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Idles first so a dialog posted by the last action is showing, then returns its message text
     * and fails the test if no dialog exists.
     */
    static String shownMessage()
    {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Intent for the operator login screen that carries the given methods as a parcelable array.
     */
    static Intent loginIntent(ProviderMethod... methods)
    {
        return new Intent(RuntimeEnvironment.getApplication(), OperatorLoginActivity.class).putExtra(PROVIDERS, methods);
    }

    @Test
    public void startWithoutSessionOpensSignIn()
    {
        Robolectric.setupActivity(StartupActivity.class);
        Intent next = nextStarted();
        assertEquals(IdPQueryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void providersWithMethodsOpenOperatorLoginWithEveryMethod()
    {
        IdPQueryActivity query = Robolectric.setupActivity(IdPQueryActivity.class);
        // Three methods spread over two providers; b has a null last argument and must still be
        // passed on.
        ProviderMethod a = new ProviderMethod("proxy", "https://a.example/authorize", "a");
        ProviderMethod b = new ProviderMethod("oauth", "https://b.example/authorize", null);
        ProviderMethod c = new ProviderMethod("proxy", "https://c.example/authorize", "c");
        // Drops any intent the query screen started on its own, so the next one read is the reply
        // to onProvidersReceived.
        nextStarted();
        query.onProvidersReceived(new IdProvider[] {new IdProvider(new ProviderMethod[] {a, b}), new IdProvider(new ProviderMethod[] {c})});
        Intent login = nextStarted();
        assertEquals(OperatorLoginActivity.class.getName(), login.getComponent().getClassName());
        // All providers' methods are flattened in order, so c from the second provider sits at
        // index 2 and arrives as the same object.
        assertEquals(3, login.getParcelableArrayExtra(PROVIDERS).length);
        assertSame(c, login.getParcelableArrayExtra(PROVIDERS)[2]);
        assertTrue(query.isFinishing());
    }

    @Test
    public void shippedProvidersAnswerTheQuery()
    {
        Robolectric.setupActivity(IdPQueryActivity.class);
        // With nothing injected, the screen answers from providers built into the app, the first
        // of type proxy.
        idle();
        Intent login = nextStarted();
        ProviderMethod method = (ProviderMethod) login.getParcelableArrayExtra(PROVIDERS)[0];
        assertEquals("proxy", method.getType());
    }

    @Test
    public void emptyProviderAnswerShowsLoginFailure()
    {
        IdPQueryActivity query = Robolectric.setupActivity(IdPQueryActivity.class);
        // A provider with no methods counts as a failed login.
        query.onProvidersReceived(new IdProvider[] {new IdProvider(new ProviderMethod[0])});
        String shown = shownMessage();
        assertTrue(shown, shown.startsWith(query.getString(R.string.ERROR_LOGIN_FAILED)));
    }

    @Test
    public void oneProviderStartsOperatorPageWithAuthorizeUrl()
    {
        Robolectric.buildActivity(OperatorLoginActivity.class,
                loginIntent(new ProviderMethod("proxy", "https://op.example/authorize", "p1"))).setup();
        Intent page = nextStarted();
        assertEquals(OperatorActivity.class.getName(), page.getComponent().getClassName());
        // The method's URL gains fixed query parameters: app id, operator key, local redirect URL,
        // brand, display mode and locale.
        assertEquals("https://op.example/authorize?app_id=sync-android&operator_key=telteno&redirect_url=https://127.0.0.1/"
                + "&brand=Telteno&display=mdialog&locale=en", page.getStringExtra(OPERATOR_URI));
    }

    @Test
    public void severalProvidersGiveOneButtonEach() throws Exception
    {
        ((SyncApplication) RuntimeEnvironment.getApplication()).getCloudConfigCallback().onDownloadComplete(
                com.telteno.mobile.sync.cloudconfiguration.CloudConfigResult.FileFound, new JSONObject("{\"multiProviderLogin\": true}"));
        // Multi-provider login is turned on through the cloud config callback first; with two
        // methods the screen then shows buttons and starts no page by itself.
        OperatorLoginActivity login = Robolectric.buildActivity(OperatorLoginActivity.class,
                loginIntent(new ProviderMethod("proxy", "https://one.example/a", "1"), new ProviderMethod("proxy", "https://two.example/a", "2"))).setup().get();
        assertNull(nextStarted());
        LinearLayout options = (LinearLayout) login.findViewById(R.id.idplogin_login_options_layout);
        // Three children for two methods, so the button for the second method is at index 2.
        assertEquals(3, options.getChildCount());
        Button second = (Button) options.getChildAt(2);
        assertTrue(second.getText().toString().startsWith("https://two.example/a?"));
        second.performClick();
        // Each button's label is its full authorize URL, and clicking it hands that URL to the
        // operator page.
        assertEquals(second.getText().toString(), nextStarted().getStringExtra(OPERATOR_URI));

        // A login intent with no methods shows the login failed message and starts nothing.
        Robolectric.buildActivity(OperatorLoginActivity.class).setup();
        assertEquals(login.getString(R.string.ERROR_LOGIN_FAILED), shownMessage());
        assertNull(nextStarted());
    }

    @Test
    public void noUsableProviderReportsConfigurationError()
    {
        // An empty authorize URL leaves no usable method, which gives the same failure.
        OperatorLoginActivity login = Robolectric.buildActivity(OperatorLoginActivity.class,
                loginIntent(new ProviderMethod("proxy", "", "p"))).setup().get();
        assertEquals(login.getString(R.string.ERROR_LOGIN_FAILED), shownMessage());
        assertNull(nextStarted());
    }

    /**
     * Builds an operator page for a fixed URL, separate from any login screen.
     */
    private static ActivityController<OperatorActivity> operatorPage()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperatorActivity.class).putExtra(OPERATOR_URI, "https://op.example/authorize?x=1");
        return Robolectric.buildActivity(OperatorActivity.class, intent).setup();
    }

    /**
     * Reads the current client from the WebView shadow; Refresh replaces it, so call again after a
     * refresh.
     */
    private static OperatorWebViewClient client(OperatorActivity page)
    {
        return (OperatorWebViewClient) shadowOf((WebView) page.findViewById(R.id.operator_webview)).getWebViewClient();
    }

    @Test
    public void tokenRedirectCompletesSignIn()
    {
        ShadowLog.clear();
        OperatorLoginActivity login = Robolectric.buildActivity(OperatorLoginActivity.class,
                loginIntent(new ProviderMethod("proxy", "https://op.example/authorize", "p1"))).setup().get();
        Intent pageIntent = nextStarted();
        OperatorActivity page = operatorPage().get();
        WebView web = (WebView) page.findViewById(R.id.operator_webview);
        // A load of the local redirect URL with access_token is taken over by the app, which
        // finishes the page with RESULT_OK.
        assertTrue(client(page).shouldOverrideUrlLoading(web, "https://127.0.0.1/?access_token=tok123"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The page's result is passed to the login screen by hand, and login then stores the
        // token.
        shadowOf(login).receiveResult(pageIntent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals("tok123", SessionStore.getToken());
        // Idling lets the follow-up work run, so the user name and the success event are checked
        // only after it.
        idle();
        String user = SessionStore.getUserName();
        assertNotNull(user);
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("EVENT_LOGIN_SUCCESS user=" + user)));
        // Login then goes on to the cloud configuration download screen and finishes.
        assertEquals("com.telteno.mobile.sync.cloudconfiguration.CloudConfigurationDownloadActivity", nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void cancelledPageClosesLogin()
    {
        OperatorLoginActivity login = Robolectric.buildActivity(OperatorLoginActivity.class,
                loginIntent(new ProviderMethod("proxy", "https://op.example/authorize", "p1"))).setup().get();
        Intent pageIntent = nextStarted();
        // A cancelled page with no data must finish the login screen as well.
        shadowOf(login).receiveResult(pageIntent, Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void sslErrorAsksAndYesProceedsEveryWaitingHandlerOfHost()
    {
        OperatorActivity page = operatorPage().get();
        RecordingHandler first = new RecordingHandler();
        RecordingHandler second = new RecordingHandler();
        // Both errors come from one host before any answer; a single yes proceeds both handlers,
        // and a later error for that host proceeds with no new question.
        sslError(page, first, "https://bad.example/a");
        sslError(page, second, "https://bad.example/b");
        idle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("proceed", first.answer);
        assertEquals("proceed", second.answer);
        RecordingHandler later = new RecordingHandler();
        sslError(page, later, "https://bad.example/c");
        assertEquals("proceed", later.answer);
    }

    @Test
    public void sslErrorRefusedCancelsHandlersAndReportsError()
    {
        OperatorActivity page = operatorPage().get();
        RecordingHandler handler = new RecordingHandler();
        sslError(page, handler, "https://bad.example/a");
        idle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // The question names the host of the failing URL.
        assertTrue(((TextView) question.findViewById(android.R.id.message)).getText().toString().contains("bad.example"));
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("cancel", handler.answer);
        // The refusal is reported under ErrorReporter and shown as login failed, with the reason
        // on a new line.
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").stream().anyMatch(l -> l.msg.contains("ERROR_ACCESS_DENIED")));
        assertEquals(page.getString(R.string.ERROR_LOGIN_FAILED) + "\nUser did not accept SSL certificate.", shownMessage());
    }

    private static void sslError(OperatorActivity page, SslErrorHandler handler, String url)
    {
        // An untrusted certificate error for the given URL, handed to the client as the WebView
        // would.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("bad", "bad", "", ""), url);
        client(page).onReceivedSslError((WebView) page.findViewById(R.id.operator_webview), handler, error);
    }

    /**
     * Handler that records the answer it received; the field is null until the client answers.
     */
    static final class RecordingHandler extends SslErrorHandler
    {
        String answer;

        @Override
        public void proceed()
        {
            answer = "proceed";
        }

        @Override
        public void cancel()
        {
            answer = "cancel";
        }
    }

    @Test
    public void menuKeyAndButtonOpenRefreshAndAbout()
    {
        OperatorActivity page = operatorPage().get();
        WebView web = (WebView) page.findViewById(R.id.operator_webview);
        OperatorWebViewClient before = client(page);
        page.findViewById(R.id.operator_menu_button).performClick();
        idle();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operator_menu_list);
        assertEquals("Refresh", menu.getAdapter().getItem(0));
        assertEquals("About", menu.getAdapter().getItem(1));
        shadowOf(menu).performItemClick(0);
        idle();
        // Refresh installs a new client and reloads the page's start URL.
        assertTrue(client(page) != before);
        assertEquals("https://op.example/authorize?x=1", shadowOf(web).getLastLoadedUrl());

        // The menu key opens the same menu; onKeyUp returns true because it handled the key.
        assertTrue(page.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        idle();
        menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operator_menu_list);
        // The second item, About, starts AboutActivity.
        shadowOf(menu).performItemClick(1);
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
