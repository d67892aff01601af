package com.telteno.mobile.sync.actionbar;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.R;

/**
 * Select files check box action.
 *
 */
public final class SelectFilesAction extends ActionBarAction {

    @Override
    public final int getMenuItemId() {
        return R.id.action_bar_select_files;
    }

    /**
     * Perform action. Enters selection mode in MainActivity.
     * @param activity Parent activity
     */
    @Override
    public final boolean perform(final FragmentActivity activity) {
        // Only MainActivity enters selection mode. Other activities do nothing but still report
        // true.
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).setSelectionMode(true);
        }

        return true;
    }
    
    @Override
    protected final void configure(final Menu menu, final ActionBarActivity activity) {
        // Its own visibility test follows the call to the base class so that the shared state
        // exists.
        super.configure(menu, activity);

        // Check activity:
        if (!(activity instanceof MainActivity) || MainActivity.isSelectionMode()) {
            // Only shown in MainActivity when not already in selection mode.
            visible = false;
        }
    }
}
