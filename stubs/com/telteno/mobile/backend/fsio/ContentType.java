/* Stand-in for the backend client library: the kinds of content auto backup uploads. */
package com.telteno.mobile.backend.fsio;

public enum ContentType
{
    MEDIA_IMAGE,
    MEDIA_VIDEO,
    CONTACTS,
    SMS
}
