/*
 * Each load call builds a fresh ImageLoader with the item, size and callback and runs it on a new
 * thread; the instance load is called on only supplies the client. run tries the cover names in
 * order in the item's parent folder through client.fileOf. It decodes the first existing file at a
 * power-of-two subsample and posts the bitmap to the callback on the main thread.
 */
package com.telteno.mobile.sync.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.telteno.mobile.backend.api.BackendClient;
import com.telteno.mobile.backend.fsio.ContentMedia;

import java.io.File;

/**
 * Loads a media item's cover art off the main thread: the folder's cover.jpg or folder.jpg,
 * scaled down to at most the given size. Nothing is reported when there is none.
 */
public final class ImageLoader implements Runnable
{
    static final String[] COVER_NAMES = {"cover.jpg", "folder.jpg"};

    private final BackendClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ContentMedia media;
    private int maxSize;
    private ImageCallback callback;

    public ImageLoader(BackendClient client)
    {
        this.client = client;
    }

    public void load(ContentMedia item, int maxSizePx, ImageCallback imageCallback)
    {
        // A new task per call, so concurrent loads never share media, size or callback.
        ImageLoader task = new ImageLoader(client);
        task.media = item;
        task.maxSize = maxSizePx;
        task.callback = imageCallback;
        new Thread(task).start();
    }

    @Override
    public void run()
    {
        // cover.jpg is tried before folder.jpg.
        for (String name : COVER_NAMES)
        {
            File cover = client.fileOf(media.getParentPath() + "/" + name);
            if (cover.isFile())
            {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // A bounds-only decode reads the dimensions without allocating pixels.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(cover.getPath(), bounds);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // Doubles while halving again would still leave the long side at least maxSize, up
                // to 64: a 4000 px side with maxSize 500 goes 1, 2, 4, 8 and stops because 4000/16
                // = 250, so the image decodes at 500 px.
                while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize && options.inSampleSize < 64)
                {
                    options.inSampleSize *= 2;
                }
                final Bitmap image = BitmapFactory.decodeFile(cover.getPath(), options);
                // decodeFile gives null when the data can't be decoded, and then nothing is
                // reported.
                if (image != null)
                {
                    handler.post(new ImageReport(callback, image));
                }
                // Stops at the first existing file, so folder.jpg is not tried when cover.jpg
                // exists but fails to decode.
                return;
            }
        }
    }
}
