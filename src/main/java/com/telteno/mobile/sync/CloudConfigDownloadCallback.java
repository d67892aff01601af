package com.telteno.mobile.sync;

import com.telteno.mobile.sync.cloudconfiguration.CloudConfigListener;
import com.telteno.mobile.sync.cloudconfiguration.CloudConfigResult;
import com.telteno.mobile.sync.util.CheckboxPrefs;
import com.telteno.mobile.sync.util.CloudConfigHelper;
import com.telteno.mobile.sync.util.Logger;

import org.json.JSONObject;

/**
 * Applies a periodically downloaded cloud configuration.
 */
final class CloudConfigDownloadCallback
    implements CloudConfigListener
{

    final SyncApplication app;

    CloudConfigDownloadCallback(SyncApplication syncapplication)
    {
        app = syncapplication;
    }

    @Override
    public final void onDownloadComplete(CloudConfigResult cloudconfigresult, JSONObject jsonobject)
    {
        // name() is called before any check, so the result must be non-null.
        Logger.debug("SyncApplication", (new StringBuilder("Cloud configuration periodic download complete with result: ")).append(cloudconfigresult.name()).toString());
        // Any other result, or a missing JSON object, leaves the configuration untouched.
        if(cloudconfigresult == CloudConfigResult.FileFound && jsonobject != null)
        {
            // Stored before the refresh and the update notice, so both run after the new values
            // are in place.
            CheckboxPrefs.applyCloudConfiguration(jsonobject);
            CloudConfigHelper.refresh();
            SyncApplication.onCloudConfigurationUpdated();
        }
    }
}
