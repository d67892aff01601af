/*
 * Action-bar action that opens the single selected item in MainActivity. configure hides it unless
 * the activity is a MainActivity in selection mode with exactly one item selected, and perform
 * relies on that when it casts the activity and takes the first item.
 */
package com.telteno.mobile.sync.actionbar;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.R;

/**
 * Opens the one selected item, leaving selection mode.
 */
public final class OpenAction extends ActionBarAction {

    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_open;
    }

    @Override
    public final boolean perform(final FragmentActivity activity) {
        // The item is read before clearSelection runs, so opening does not depend on the selection
        // afterwards.
        final ContentMedia media = (ContentMedia) getSelection(activity).iterator().next();
        clearSelection(activity);
        ((MainActivity) activity).openMedia(media);
        return true;
    }

    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        super.configure(menu, activity);
        // Two or more selected items, or none, hide the item.
        if (!(activity instanceof MainActivity) || !MainActivity.isSelectionMode()
                || getSelection(activity).size() != 1) {
            visible = false;
        }
    }
}
