package com.telteno.mobile.sync;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telteno.mobile.backend.login.OneIdLoginManager;
import com.telteno.mobile.backend.oneid.OneIdClient;
import com.telteno.mobile.sync.cloudconfiguration.CloudConfigDownloadTask;
import com.telteno.mobile.sync.cloudconfiguration.CloudConfigListener;
import com.telteno.mobile.sync.util.CloudConfigHelper;
import com.telteno.mobile.sync.util.Logger;
import com.telteno.mobile.sync.util.SessionStore;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The application singleton: it holds the OneID client and the login manager, and schedules the
 * periodic cloud configuration check.
 */
public class SyncApplication extends Application
{
    static final long CLOUD_CONFIGURATION_CHECK_INTERVAL = 24L * 60 * 60 * 1000;

    private static SyncApplication instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OneIdLoginManager loginManager;
    private OneIdClient oneIdClient;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        CloudConfigHelper.refresh();
        loginManager = new OneIdLoginManager();
        oneIdClient = new OneIdClient(readRawResource(R.raw.oneid_providers), loginManager);
        if (SessionStore.hasSession())
        {
            scheduleCloudConfigurationCheck();
        }
    }

    private String readRawResource(int id)
    {
        try (InputStream in = getResources().openRawResource(id))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Unreadable resource " + id, e);
        }
    }

    public static Context getAppContext()
    {
        return instance;
    }

    public static Context getInstance()
    {
        return getAppContext();
    }

    public static boolean isMultiProviderLogin()
    {
        return CloudConfigHelper.isMultiProviderLogin();
    }

    public static void onCloudConfigurationUpdated()
    {
        Logger.info("SyncApplication", "Cloud configuration updated");
    }

    /**
     * After sign-in the cloud configuration is checked periodically.
     */
    public static void notifyLoginCompleted()
    {
        instance.scheduleCloudConfigurationCheck();
    }

    private void scheduleCloudConfigurationCheck()
    {
        if (getResources().getBoolean(R.bool.BOOL_CLOUD_CONFIGURATION_ENABLED))
        {
            handler.postDelayed(new CloudConfigCheckTask(this), CLOUD_CONFIGURATION_CHECK_INTERVAL);
        }
    }

    void checkCloudConfiguration()
    {
        CloudConfigDownloadTask.start(this, getCloudConfigCallback());
        scheduleCloudConfigurationCheck();
    }

    /**
     * Applies a downloaded configuration.
     */
    public CloudConfigListener getCloudConfigCallback()
    {
        return new CloudConfigDownloadCallback(this);
    }

    public OneIdClient getOneIdClient()
    {
        return oneIdClient;
    }

    public OneIdClient getOneIdService()
    {
        return oneIdClient;
    }

    public OneIdLoginManager getLoginManager()
    {
        return loginManager;
    }
}
