/*
 * Controls the cast (media route) menu entry. configure shows it only when the app is online, the
 * cast feature flag is on, cast is not hidden in MainActivity and the account is ready. In that
 * case visibility follows whether the cast API reports availability. It finds the cast fragment by
 * tag in MainActivity or FullScreenActivity and initialises the fragment when it is not yet
 * initialised. perform does nothing and returns false.
 */
package com.telteno.mobile.sync.actionbar;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.cast.CastFragment;
import com.telteno.mobile.sync.cast.api.CastApi;
import com.telteno.mobile.sync.fullscreen.FullScreenActivity;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.util.CheckboxPrefs;
import com.telteno.mobile.sync.util.Logger;

public class CastAction extends ActionBarAction {

    private static final String logTag = CastAction.class.getSimpleName();

    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_mediaroute;
    }

    @Override
    public final boolean perform(final FragmentActivity activity) {
        return false;
    }

    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        super.configure(menu, activity);
        // Disable in offline mode.
        if (   !OfflineMode.isEnabled()
            && SyncApplication.getAppContext()
                              .getResources()
                              .getBoolean(R.bool.BOOL_CHROMECAST_FEATURE_ON)
            && (   !(activity instanceof MainActivity)
                || !MainActivity.isCastHidden() )
            && CheckboxPrefs.isAccountReady() ) {
            // Only MainActivity and FullScreenActivity are searched; any other activity leaves the
            // fragment null.
            CastFragment castFragment = null;
            if (activity instanceof MainActivity) {
                final MainActivity mainActivity = (MainActivity) activity;
                castFragment = (CastFragment)
                            mainActivity.getSupportFragmentManager()
                                        .findFragmentByTag(MainActivity.CAST_FRAGMENT_TAG);
            } else if (activity instanceof FullScreenActivity) {
                // Support full screen activity
                final FullScreenActivity fullScreen = (FullScreenActivity) activity;
                castFragment = (CastFragment)
                            fullScreen.getSupportFragmentManager()
                                      .findFragmentByTag(FullScreenActivity.CAST_FRAGMENT_TAG);
            }

            final SyncApplication appContext =
                (SyncApplication) SyncApplication.getAppContext();

            final CastApi castApi =
                appContext.getCastApi();

            // When the fragment or the API is missing, the error is logged and visible is not
            // assigned in this method.
            if (castFragment != null && castApi != null) {
                if (castFragment.isInitialized()) {
                    this.visible = castApi.isAvailable();
                } else {
                    // Visibility is still taken from the API before initialize runs, so an
                    // uninitialised fragment does not by itself hide the entry.
                    Logger.debug(logTag, "Cast control not yet initialized.");
                    this.visible = castApi.isAvailable();
                    castFragment.initialize();
                }
            } else {
                Logger.error(logTag, "No cast available.");
            }
        } else {
            this.visible = false;
            Logger.debug(logTag, "Not displaying cast based on configure call.");
        }
    }
}
