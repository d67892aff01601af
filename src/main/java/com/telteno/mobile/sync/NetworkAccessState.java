/*
 * Three network access outcomes: allowed, or disabled for radio or for roaming.
 */
package com.telteno.mobile.sync;

public enum NetworkAccessState
{
    ALLOW,
    RADIO_DISABLED,
    ROAMING_DISABLED
}
