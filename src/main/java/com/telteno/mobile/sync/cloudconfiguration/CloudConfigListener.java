package com.telteno.mobile.sync.cloudconfiguration;

import org.json.JSONObject;

/**
 * Receives the outcome of a cloud configuration download; the document is null unless found.
 */
public interface CloudConfigListener
{
    void onDownloadComplete(CloudConfigResult result, JSONObject configuration);
}
