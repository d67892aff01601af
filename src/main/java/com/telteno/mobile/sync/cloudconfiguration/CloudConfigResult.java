/*
 * The three outcomes a cloud configuration download reports to CloudConfigListener.
 */
package com.telteno.mobile.sync.cloudconfiguration;

public enum CloudConfigResult
{
    FileFound,
    FileNotFound,
    DownloadFailed
}
