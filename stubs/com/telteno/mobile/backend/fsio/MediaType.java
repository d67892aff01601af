/* Stand-in for the backend client library: what kind of item a ContentMedia is. */
package com.telteno.mobile.backend.fsio;

public enum MediaType
{
    FOLDER,
    FSIO_COLLECTION,
    FSIO_COLLABORATION,
    MEDIA_IMAGE,
    MEDIA_VIDEO,
    MEDIA_AUDIO,
    MEDIA_FILE
}
