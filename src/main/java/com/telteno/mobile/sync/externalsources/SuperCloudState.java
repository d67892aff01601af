package com.telteno.mobile.sync.externalsources;

/**
 * Whether a shared item's download URL goes straight to the other app, or the item is first
 * fetched by this app.
 */
enum SuperCloudState
{
    OPEN_DIRECTLY,
    DOWNLOAD_IN_OWN_CONTEXT
}
