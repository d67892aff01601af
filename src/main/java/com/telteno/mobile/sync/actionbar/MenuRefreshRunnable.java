/*
 * Refreshes the action bar menu later on the UI thread, after ActionBarAction.showActionBar posts
 * it through its Handler; a newer post cancels one still pending. For MainActivity it first sets
 * the title or logo and the selection controls for the current mode. It then asks every action in
 * ActionBarAction.actions to configure itself, and shows or hides each menu item from the
 * resulting visible flag. Shown icons are tinted with the shared iconColor, and the overflow icon
 * is tinted afterwards.
 */
package com.telteno.mobile.sync.actionbar;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;

import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.util.IconTint;
import com.telteno.mobile.sync.util.Logger;

/**
 * Holds the activity and menu captured at post time, so run() works on the same pair even if it
 * runs after later menu events.
 */
final class MenuRefreshRunnable implements Runnable {
    /**
     * The activity this menu is displayed at. This is assumed to be in
     * foreground.
     *
     */
    final ActionBarActivity activity;

    /**
     * Action bar menu to modify.
     */
    final Menu menu;

    MenuRefreshRunnable(final ActionBarActivity activity, final Menu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public final void run() {
        // Stays true for non-MainActivity hosts such as the full-screen viewer, so their actions
        // are always configured.
        boolean showActionMenu = true;

        if (this.activity instanceof MainActivity) {
                if (MainActivity.isSelectionMode()) {
                    // In selection mode, the helper's return value alone decides whether any
                    // action is shown; false sends control to hideAll below.
                    showActionMenu = ActionBarHelper.setTitleForSelection(this.activity);

                    ((MainActivity) this.activity).setSelectionControlsHidden(false);
                } else if (((MainActivity) this.activity).isAtTopLevel()) {
                    ActionBarHelper.setLogoActionBar(this.activity);

                    ((MainActivity) this.activity).setSelectionControlsHidden(true);
                } else {
                    ((MainActivity) this.activity).disableSelection();

                    ((MainActivity) this.activity).setSelectionControlsHidden(true);
                }
        }

        if (showActionMenu) {
            // First, declare individually visible/invisible.
            for (ActionBarAction action : ActionBarAction.actions) {
                // Every configure runs before any item is touched, so each visible flag is settled
                // first. The first configure also creates the shared menuState, which
                // showActionBar reset to null, and later actions read it.
                action.configure(this.menu, this.activity);
            }

            // Second, set individually visible.
            for (ActionBarAction action : ActionBarAction.actions) {
                if (action.visible) {
                    final MenuItem item = this.menu.findItem(action.getMenuItemId());
                    // A missing item is logged and skipped rather than failing the whole refresh;
                    // the other actions still update.
                    if (item == null) {
                        Logger.error(ActionBarAction.TAG, "Can not find action menu item " + action.getMenuItemId() + " so not showing.");
                        continue;
                    }
                    // Tint the icon before showing it:
                    final Drawable imageDrawable = item.getIcon();
                    // The drawable is tinted and then set back on the item so the tinted icon is
                    // what gets displayed.
                    IconTint.tint(imageDrawable, ActionBarAction.iconColor);
                    item.setIcon(imageDrawable);

                    // Only changes visibility when needed, avoiding a redundant menu update for
                    // items already shown.
                    if (!item.isVisible()) item.setVisible(true);
                } else {
                    action.hide(this.menu);
                }
            }

            // Tint the overflow icon every time the action menu is updated.
            final Resources r = this.activity.getResources();
            //  Find the ActionBar and extract its ViewGroup from its Window:
            final Window window = this.activity.getWindow();
            final ViewGroup decorView = (ViewGroup) window.getDecorView();
            // Posted to the decor view's queue rather than run now, so the overflow tint runs
            // after this refresh returns.
            decorView.post(new OverflowIconTinter(decorView, r));
        } else {
            ActionBarAction.hideAll(this.menu);
        }
    }
}
