/*
 * Passes a media item chosen in the action bar path view on to MainActivity.openMedia;
 * ActionBarHelper installs it on that view.
 */
package com.telteno.mobile.sync.actionbar;

import android.support.v7.app.ActionBarActivity;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.OnMediaSelectedListener;

final class MediaSelectionForwarder implements OnMediaSelectedListener {
    final ActionBarActivity activity;

    MediaSelectionForwarder(final ActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void showMedia(final ContentMedia media) {
        // The cast runs on every selection, so the stored activity must be a MainActivity or the
        // call throws ClassCastException.
        final MainActivity main = (MainActivity) activity;
        main.openMedia(media);
    }
}
