/* Stand-in for the analytics library: the events the app tracks. */
package com.telteno.mobile.analytics;

public enum AnalyticsEvent
{
    LOGIN_PAGE_DISPLAYED,
    EVENT_LOGIN_SUCCESS,
    ACCOUNT_HELP,
    ACCOUNT_MY_ACCOUNT
}
