/*
 * Tints the overflow ("more") button in a view tree. When run, it collects the views under
 * rootView whose content description matches the accessibility "more" label. Each match that is an
 * ImageButton with a drawable is tinted with ActionBarAction.iconColor.
 */
package com.telteno.mobile.sync.actionbar;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.util.IconTint;

import java.util.ArrayList;

/** Helper class for tinting the overflow menu icon. */
final class OverflowIconTinter implements Runnable {

    final ViewGroup rootView;
    final Resources resources;

    OverflowIconTinter(final ViewGroup rootView, final Resources resources) {
        this.rootView = rootView;
        this.resources = resources;
    }

    @Override
    public final void run() {
        final ArrayList<View> outViews = new ArrayList<>();
        // findViewsWithText matches content descriptions that contain the string, ignoring case,
        // so several views can be found.
        rootView.findViewsWithText(outViews, resources.getString(R.string.ACCESSIBILITY_LABEL_MORE),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (final View v : outViews) {
            // Views that are not ImageButtons, or that have no drawable, are skipped.
            if (v instanceof ImageButton) {
                final Drawable drawable = ((ImageButton) v).getDrawable();
                if (drawable != null) {
                    IconTint.tint(drawable, ActionBarAction.iconColor);
                }
            }
        }
    }
}
