/*
 * Fetches the cloud configuration JSON from the CLOUD_CONFIGURATION_URL string resource on a new
 * thread and posts an onDownloadComplete call to the main thread. Status 200 with parseable JSON
 * gives FileFound with the object, and 404 gives FileNotFound. Any other status, or an I/O or JSON
 * error, gives DownloadFailed with a null configuration.
 */
package com.telteno.mobile.sync.cloudconfiguration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Downloads the operator's cloud configuration, a JSON document at CLOUD_CONFIGURATION_URL, off the
 * main thread, and reports the outcome on the main thread.
 */
public final class CloudConfigDownloadTask implements Runnable
{
    private final String url;
    private final CloudConfigListener listener;

    /**
     * Private, so start is the only way to create and run one.
     */
    private CloudConfigDownloadTask(String url, CloudConfigListener listener)
    {
        this.url = url;
        this.listener = listener;
    }

    public static void start(Context context, CloudConfigListener listener)
    {
        // The URL is read from resources on the calling thread, so only the string, not the
        // context, reaches the worker thread.
        new Thread(new CloudConfigDownloadTask(context.getString(R.string.CLOUD_CONFIGURATION_URL), listener)).start();
    }

    @Override
    public void run()
    {
        // Starts as DownloadFailed, so any path that sets no other result, including other HTTP
        // statuses and caught exceptions, reports a failure.
        CloudConfigResult result = CloudConfigResult.DownloadFailed;
        JSONObject configuration = null;
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read keep the thread from waiting
            // indefinitely on an unresponsive server.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try
            {
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK)
                {
                    try (InputStream in = connection.getInputStream())
                    {
                        configuration = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        // Set only after parsing succeeds, so a malformed body leaves
                        // DownloadFailed and a null configuration.
                        result = CloudConfigResult.FileFound;
                    }
                }
                else if (status == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    result = CloudConfigResult.FileNotFound;
                }
            }
            finally
            {
                // disconnect runs after success, after a non-OK status and after an exception
                // alike.
                connection.disconnect();
            }
        }
        catch (IOException | JSONException e)
        {
            Logger.warn("CloudConfigDownloadTask", "Cloud configuration download failed: " + e);
        }
        // Copied into final locals because the lambda can capture only effectively final
        // variables.
        final CloudConfigResult finalResult = result;
        final JSONObject finalConfiguration = configuration;
        new Handler(Looper.getMainLooper()).post(() -> listener.onDownloadComplete(finalResult, finalConfiguration));
    }
}
