package com.telteno.mobile.sync.dialogs;

/**
 * What the name dialog creates.
 */
public enum FsioContentType
{
    COLLECTION,
    GROUPSPACE
}
