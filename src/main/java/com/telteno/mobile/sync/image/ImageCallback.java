package com.telteno.mobile.sync.image;

import android.graphics.Bitmap;

/**
 * Gets an image that ImageLoader found, on the main thread.
 */
public interface ImageCallback
{
    void onImageLoaded(Bitmap image);
}
