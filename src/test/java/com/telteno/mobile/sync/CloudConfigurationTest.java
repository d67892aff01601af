/*
 * Runs a local HTTP server that answers /cloudconfig.json with the text held in document, or with
 * 404 when it is null. Against it, the tests check how CloudConfigurationDownloadActivity and the
 * periodic check that starts at login apply the multiProviderLogin flag. The server starts before
 * each test and stops after it, and each test sets document before it triggers a download. await
 * polls a condition while running the Robolectric main looper, and the other test classes reuse
 * it.
 */
package com.telteno.mobile.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telteno.mobile.sync.cloudconfiguration.CloudConfigurationDownloadActivity;
import com.telteno.mobile.sync.util.CloudConfigHelper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud configuration is served from this machine, at the URL the app's setting names.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigurationTest
{
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while the test thread changes it, as
     * the periodic test does between checks.
     */
    private volatile String document;

    @Before
    public void serve() throws Exception
    {
        server = HttpServer.create(new InetSocketAddress("localhost", 18089), 0);
        server.createContext("/cloudconfig.json", exchange -> {
            byte[] body = document == null ? new byte[0] : document.getBytes(StandardCharsets.UTF_8);
            // A null document sends 404 with length -1, meaning no body; otherwise it sends 200
            // with the exact byte count, e.g. 28 for {"multiProviderLogin": true}.
            exchange.sendResponseHeaders(document == null ? 404 : 200, document == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop()
    {
        // A zero delay stops the server at once, so the fixed port is free for the next test's
        // server.
        server.stop(0);
    }

    static void await(BooleanSupplier condition) throws InterruptedException
    {
        // Up to 500 rounds of a 10 ms sleep, about five seconds in all. Each round runs whatever
        // is queued on the main looper, so results posted back from background threads are
        // delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Intent afterSignIn()
    {
        return new Intent(RuntimeEnvironment.getApplication(), CloudConfigurationDownloadActivity.class)
                .putExtra("com.telteno.sync.extra.cloudconfigurationdownload.start", true);
    }

    @Test
    public void afterSignInConfigurationIsAppliedAndAppGoesOn() throws Exception
    {
        document = "{\"multiProviderLogin\": true}";
        assertFalse(SyncApplication.isMultiProviderLogin());
        CloudConfigurationDownloadActivity activity = Robolectric.buildActivity(CloudConfigurationDownloadActivity.class, afterSignIn()).setup().get();
        await(activity::isFinishing);
        assertTrue(SyncApplication.isMultiProviderLogin());
        assertEquals(StartupActivity.class.getName(), SignInTest.nextStarted().getComponent().getClassName());
    }

    @Test
    public void missingConfigurationLeavesSettingsAndAppGoesOn() throws Exception
    {
        document = null;
        CloudConfigurationDownloadActivity activity = Robolectric.buildActivity(CloudConfigurationDownloadActivity.class, afterSignIn()).setup().get();
        await(activity::isFinishing);
        assertFalse(CloudConfigHelper.isMultiProviderLogin());
        assertEquals(StartupActivity.class.getName(), SignInTest.nextStarted().getComponent().getClassName());
    }

    @Test
    public void periodicCheckAppliesChangedConfiguration() throws Exception
    {
        document = "{\"multiProviderLogin\": true}";
        SyncApplication.notifyLoginCompleted();
        // At 23 hours after login the flag must still be unchanged; the short real sleep gives any
        // fetch already started time to finish before that is checked.
        shadowOf(Looper.getMainLooper()).idleFor(23, TimeUnit.HOURS);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SyncApplication.isMultiProviderLogin());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.HOURS);
        await(SyncApplication::isMultiProviderLogin);
        // Changing the document after the first apply shows that the next check, 24 hours later,
        // replaces the stored value rather than setting it only once.
        document = "{\"multiProviderLogin\": false}";
        shadowOf(Looper.getMainLooper()).idleFor(24, TimeUnit.HOURS);
        await(() -> !SyncApplication.isMultiProviderLogin());
    }
}
