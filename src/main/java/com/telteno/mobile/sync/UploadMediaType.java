package com.telteno.mobile.sync;

/**
 * The kinds of file the upload screen offers, with the type its document picker asks for.
 */
enum UploadMediaType
{
    Image("image/*"),
    Audio("audio/*"),
    Video("video/*"),
    File("*/*");

    final String documentType;

    UploadMediaType(String documentType)
    {
        this.documentType = documentType;
    }
}
