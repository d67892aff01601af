package com.telteno.mobile.sync.actionbar;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.policy.SyncPolicy;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the selected files on the device: they are downloaded into the app's file cache.
 */
public final class OfflineAction extends ActionBarAction {

    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_offline;
    }

    @Override
    public final boolean perform(final FragmentActivity activity) {
        setOffline(activity, new HashSet(getSelection(activity)));
        clearSelection(activity);
        return true;
    }

    /**
     * Downloads the selection's files off the main thread; the screens reload when they are kept.
     */
    static void setOffline(final FragmentActivity activity, final Set selection) {
        new Thread(new OfflineDownloader(selection)).start();
    }

    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        super.configure(menu, activity);
        // Offered while none of the selected items is kept on the device yet.
        if (isMainOutsideSelectionMode(activity)
                || getSelection(activity) == null
                || getSelection(activity).isEmpty()
                || OfflineMode.isEnabled()
                || !SyncPolicy.isAllowed()
                || menuState.getHasDownloads()) {
            visible = false;
        }
    }
}
