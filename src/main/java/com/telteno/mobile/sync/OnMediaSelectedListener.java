package com.telteno.mobile.sync;

import com.telteno.mobile.backend.fsio.ContentMedia;

/**
 * Told which media the user chose, for example a step of the path view.
 */
public interface OnMediaSelectedListener
{
    void showMedia(ContentMedia media);
}
