package com.telteno.mobile.sync.image;

import android.graphics.Bitmap;

/**
 * Hands a loaded image to its callback on the main thread.
 */
final class ImageReport implements Runnable
{
    final ImageCallback callback;
    final Bitmap image;

    ImageReport(ImageCallback callback, Bitmap image)
    {
        this.callback = callback;
        this.image = image;
    }

    @Override
    public void run()
    {
        callback.onImageLoaded(image);
    }
}
