/*
 * ImageCallback that puts the loaded cover art into FullScreenAudioFragment's image view and
 * reveals its icon layout.
 */
package com.telteno.mobile.sync.fullscreen;

import android.graphics.Bitmap;
import android.view.View;

import com.telteno.mobile.sync.image.ImageCallback;

/**
 * Shows the loaded cover art on the page.
 */
final class CoverArtCallback implements ImageCallback
{
    final FullScreenAudioFragment fragment;

    CoverArtCallback(FullScreenAudioFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(Bitmap image)
    {
        // Skipped when the view is gone. The old bitmap is recycled before the new one is set.
        if (fragment.coverImage != null)
        {
            fragment.recycleCoverArt();
            fragment.coverImage.setImageBitmap(image);
            fragment.iconLayout.setVisibility(View.VISIBLE);
        }
    }
}
