package com.telteno.mobile.sync.util;

/**
 * Logger under its other name, with redaction of URIs before they are logged.
 */
public final class Log extends Logger
{
    private Log()
    {
    }

    /**
     * Keeps scheme, host and path; the query, which carries keys and tokens, is cut.
     */
    public static String redact(String uri)
    {
        int query = uri.indexOf('?');
        return query < 0 ? uri : uri.substring(0, query) + "?<redacted>";
    }
}
