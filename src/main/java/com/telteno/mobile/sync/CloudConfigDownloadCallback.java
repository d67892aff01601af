/*
 * Handles the outcome of a periodic cloud configuration download. Every result is logged by name;
 * only a FileFound result with a non-null JSON configuration is applied.
 */
package com.telteno.mobile.sync;

import com.telteno.mobile.sync.cloudconfiguration.CloudConfigListener;
import com.telteno.mobile.sync.cloudconfiguration.CloudConfigResult;
import com.telteno.mobile.sync.util.CheckboxPrefs;
import com.telteno.mobile.sync.util.CloudConfigHelper;
import com.telteno.mobile.sync.util.Logger;

import org.json.JSONObject;

final class CloudConfigDownloadCallback
    implements CloudConfigListener
{

    final SyncApplication app;

    CloudConfigDownloadCallback(SyncApplication app)
    {
        this.app = app;
    }

    @Override
    public final void onDownloadComplete(CloudConfigResult result, JSONObject configuration)
    {
        Logger.debug("SyncApplication", "Cloud configuration periodic download complete with result: " + result.name());
        if(result == CloudConfigResult.FileFound && configuration != null)
        {
            // The preferences take the new values first, so the helper refresh and the application
            // notification run after the values are stored.
            CheckboxPrefs.applyCloudConfiguration(configuration);
            CloudConfigHelper.refresh();
            SyncApplication.onCloudConfigurationUpdated();
        }
    }
}
