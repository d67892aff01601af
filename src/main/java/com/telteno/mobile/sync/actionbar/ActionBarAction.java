package com.telteno.mobile.sync.actionbar;

import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.fullscreen.FullScreenActivity;
import com.telteno.mobile.sync.groupedgrid.GroupedGridFragment;
import com.telteno.mobile.sync.util.ColorUtil;
import com.telteno.mobile.sync.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import junit.framework.Assert;

/**
 * Base class for action bar menu actions.
 *
 */
public abstract class ActionBarAction {
    /**
     * Log tag shared by the base class and by MenuRefreshRunnable.
     */
    static final String TAG = ActionBarAction.class.getSimpleName();

    /**
     * Set field for passing info from configure() to all actions.
     */
    protected static SelectionState menuState = null;

    /**
     * Reference to handler and runnable handling action bar reconfiguring.
     */
    private static Handler handler = null;
    /**
     * At most one menu refresh is queued at a time. showActionBar() cancels the previous one
     * before posting a new one.
     */
    private static Runnable pendingRunnable = null;

    /**
     * Tint colorint for action items.
     */
    static int iconColor = 0;

    /**
     * List of all actions displayed in menu.
     */
    static ArrayList<ActionBarAction> actions = new ArrayList<>(Arrays.asList (new
            ActionBarAction[] {
            new SelectFilesAction(),
            new CastAction(),
            new SearchAction(),
            new OfflineAction(),
            new ShareAction(),
            new ActivityAction(),
            new AddToAction(),
            new MoveToTrashAction(),
            new OpenAction(),
            new SelectAllAction(),
            new RemoveCollectionsAction(),
            new RemoveFromCollectionAction(),
            new CreateCollectionAction(),
            new CancelAction(),
            new SortOrderAction(),
    } ));

    /**
     * Cached set of selected items.
     */
    static private Set selectedMedia = null;

    /**
     * Flag for configure() to indicate if the action item should be
     * visible or not.
     */
    protected boolean visible = true;

    /**
     * Constructor for action base class. Called for instantiating the
     * list of instance objects.
     */
    public ActionBarAction() {

        // Resolve actionbar icon tint color:
        final Resources r = SyncApplication.getInstance().getResources();
        // Runs once for each action in the static list, and every run writes the same shared tint.
        // Building the list therefore needs SyncApplication.getInstance() to be available.
        final int c1 = r.getColor(R.color.CONFIG_COLOR_C1);
        iconColor = ColorUtil.toTint(c1) ;
    }

    /**
     * Hides menu item for all existing actions.
     * @param menu Application menu menu.
     */
    public static void hideAll(final Menu menu) {
        // Hides the items in list order. Items missing from the menu are only logged, by hide().
        for (ActionBarAction action : actions) {
            action.hide(menu);
        }
    }

    /**
     * Configure ActionBar menu. Main entry point from all activities that
     * implements actionbar.
     * @param menu Application menu menu.
     * @param activity Parent activity.
     */
    public static void showActionBar(final Menu menu, final ActionBarActivity activity) {
        if (activity == null) {
            Logger.info(TAG, "ActionBar not configured with null context.");
            return;
        }
        // Menus of activities that are not in the foreground are left untouched.
        if (!SyncApplication.isInForeground(activity)) {
            Logger.info(TAG, "ActionBar not configured as " + activity.getClass().getSimpleName() + " is not currently at foreground.");
            return;
        }
        // A null menu fails this assertion instead of being skipped.
        Assert.assertNotNull("Null action menu -reference.", menu);

        // The handler is created on the first call, on the calling thread. Any refresh already
        // queued is cancelled, so only the latest activity and menu pair gets configured.
        if (handler == null) {
            handler = new Handler();
        } else if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }

        // Resetting both caches makes the next configure pass rebuild the selection state and
        // re-read the selection.
        menuState = null;

        boolean showActionMenu = false;
        selectedMedia = null;

        if (activity instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) activity;

            if (mainActivity.isActionBarDisabled()) {
                // Do not show any actions.
            } else {
                final Fragment currentFragment = mainActivity.getCurrentFragment();
                if (currentFragment instanceof GroupedGridFragment) {
                    showActionMenu = true;
                } else {
                    hideAll(menu);
                }
            }
        } else if (activity instanceof FullScreenActivity) {
            showActionMenu = true;
        } else {
            hideAll(menu);
        }

        // Configuration is posted rather than run inline, so several calls in a row collapse into
        // a single refresh.
        if (showActionMenu) {
            pendingRunnable = new MenuRefreshRunnable(activity, menu);
            handler.post(pendingRunnable);
        } else {
            Logger.debug(TAG, "Not showing actions at activity " + activity.getClass().getSimpleName());
        }
    }

    /**
     * Gets an ActionBarAction instance from action menu item ID.
     * @param menuItemId Id of menu item.
     * @return Returns ActionBarAction. Null if none is found.
     */
    public static ActionBarAction findById(final int menuItemId) {

        ActionBarAction rv = null;

        // Returns the first action in list order whose id matches, or null if none does.
        for (Iterator<ActionBarAction> iterator = actions.iterator(); iterator.hasNext(); ) {
            ActionBarAction action = iterator.next();
            if (menuItemId == action.getMenuItemId())
            {
                rv = action;
                break;
            }
        }

        return rv;
    }
    
    /*
     * Abstract methods.
     */

    /**
     * Perform action.
     * @param activity Parent activity
     * @return Returns false if action is not to be performed.
     */
    public abstract boolean perform(final FragmentActivity activity);

    /**
     * Get menu id. Implementation should return one of the R.id menu resource
     * id:s here.
     * @return Returns value in range of R.id resource int:s.
     */
    public abstract int getMenuItemId();
    

    /*
     * Overridable methods.
     */

    /**
     * Determines whether action is to be shown. Base class creates the shared
     * selection state and marks the action visible.
     * @param menu Application menu menu
     * @param activity Context in which the menu was created.
     */
    protected void configure(final Menu menu, final ActionBarActivity activity) {
        // Only the first action configured in a pass creates the shared state. The rest reuse it
        // until showActionBar() resets it.
        if (menuState == null) {
            menuState = new SelectionState(this, activity);
        }

        // Subclasses call this first and then clear visible for their own conditions.
        visible = true;
    }



    /*
     * Common methods.
     */

    /**
     * Hides menu item, if visible.
     * @param menu Application menu.
     */
    void hide(final Menu menu) {
        // A missing item is logged and left as it is. An existing item is always collapsed, even
        // if it was already hidden.
        final MenuItem item = menu.findItem(getMenuItemId());
        if (item == null) {
            Logger.error(TAG, "Can not find action menu item " + getMenuItemId() +
                    " so not hiding.");
            return;
        }
        if (item.isVisible()) {
            item.setVisible(false);
        }
        item.collapseActionView();
    }

    protected static Set getSelection(final FragmentActivity activity) {
        // The result is cached until showActionBar() or clearSelection() resets it. In full screen
        // with no current media the cache stays null and null is returned.
        if (selectedMedia == null) {
            if (activity instanceof FullScreenActivity) {
                ContentMedia media = ((FullScreenActivity) activity).getCurrentMedia();
                if (media != null) {
                    selectedMedia = new HashSet(Arrays.asList(new ContentMedia[]{
                            media}));
                }
            } else if (activity instanceof MainActivity) {
                // In MainActivity the selection comes from the selection manager for the current
                // group.
                final long currentGroup = ((SyncApplication)SyncApplication.getInstance()).getCurrentGroup();
                selectedMedia = SyncApplication.getSelectionManager().getSelected(currentGroup);
            } else {
                // Any other activity gets an empty set.
                selectedMedia = new HashSet();
            }
        }
        return selectedMedia;
    }

    protected static void clearSelection(final FragmentActivity activity) {
        // Drops the cached set and the manager's selection. A MainActivity additionally leaves
        // selection mode.
        selectedMedia = null;
        SyncApplication.getSelectionManager().clear();

        // ...and if it happened to be from MainActivity, clear the rest:
        if (activity == null) {
            return;
        }
        if (!(activity instanceof MainActivity)) {
            return;
        }

        final MainActivity mainActivity = ((MainActivity) activity);
        if (MainActivity.isSelectionMode()) {
            mainActivity.setSelectionMode(false);
        }


    }

    /**
     * Checks whether the activity is MainActivity that is not in selection mode.
     * @param activity Context in which the menu was created.
     * @return Returns true if activity is MainActivity not in selection mode.
     */
    protected static boolean isMainOutsideSelectionMode(final FragmentActivity activity) {
        return ((activity instanceof MainActivity && !MainActivity.isSelectionMode()));
    }
}
