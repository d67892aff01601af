package com.telteno.mobile.sync;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.actionbar.ActionBarAction;
import com.telteno.mobile.sync.actionbar.ActionBarHelper;
import com.telteno.mobile.sync.cast.CastFragment;
import com.telteno.mobile.sync.content.ContentRepository;
import com.telteno.mobile.sync.externalsources.OpenWithDownloader;
import com.telteno.mobile.sync.externalsources.OpenWithListener;
import com.telteno.mobile.sync.fullscreen.FullScreenActivity;
import com.telteno.mobile.sync.groupedgrid.GroupedGridFragment;
import com.telteno.mobile.sync.util.CheckboxPrefs;
import com.telteno.mobile.sync.util.SessionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The main screen: the grid of the current folder's items, with the folder's path in the action
 * bar, selection mode and search. The action bar's items are the actions of ActionBarAction.
 */
public class MainActivity extends ActionBarActivity implements OpenWithListener
{
    public static final String CAST_FRAGMENT_TAG = "MainActivity.cast";
    static final String EXTRA_SETTINGS = "com.telteno.sync.MainActivity.extra.settings";
    static final String TAG = "MainActivity";
    static final String OPEN_WITH_TAG = "MainActivity.openWith";
    static final String TIPS_TAG = "MainActivity.tips";

    private static MainActivity instance;
    private static boolean selectionMode;
    private static boolean searchClosing;

    private SyncApplication app;
    private ContentRepository repository;
    private final Runnable reloader = new ContentReloader(this);
    /** The folder shown; null at the top level. */
    private ContentMedia currentFolder;
    private String searchQuery;
    private boolean actionStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        app = (SyncApplication) getApplication();
        repository = app.getContentRepository();
        setContentView(R.layout.main);
        if (getSupportFragmentManager().findFragmentById(R.id.main_content) == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, new GroupedGridFragment())
                    .add(new CastFragment(), CAST_FRAGMENT_TAG).commitNow();
        }
        selectionMode = false;
        repository.addListener(reloader);
        findViewById(R.id.moreOptionsButton).setOnClickListener(new MoreOptionsClickListener(this));
        showFolder(null);
        // The tips show once on the first start, and again after the settings' "Show tips".
        if (!SessionStore.isTipsShown())
        {
            SessionStore.setTipsShown(true);
            SyncDialog.showTitledMessage(this, TIPS_TAG, null, getString(R.string.MAIN_TIPS), null);
        }
        if (getIntent().hasExtra(EXTRA_SETTINGS))
        {
            // The settings screen then opens the auto backup screen directly.
            startActivity(new Intent(this, SettingsActivity.class).putExtra(EXTRA_SETTINGS, true));
        }
    }

    @Override
    protected void onDestroy()
    {
        repository.removeListener(reloader);
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    public static MainActivity getInstance()
    {
        return instance;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        ActionBarAction.showActionBar(menu, this);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // At the top level the home button opens the settings; elsewhere it goes back.
            if (isAtTopLevel() && !selectionMode)
            {
                startActivity(new Intent(this, SettingsActivity.class));
            }
            else
            {
                onBackPressed();
            }
            return true;
        }
        ActionBarAction action = ActionBarAction.findById(item.getItemId());
        return action != null ? action.perform(this) : super.onOptionsItemSelected(item);
    }

    /**
     * The add-to screen (request 0) adds the selection; selection mode ends when it did.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            setSelectionMode(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back leaves selection mode, then the search, then the folder for its parent.
     */
    @Override
    public void onBackPressed()
    {
        if (selectionMode)
        {
            setSelectionMode(false);
        }
        else if (isSearchActive())
        {
            closeSearch();
        }
        else if (currentFolder != null)
        {
            openMedia(repository.getItem(currentFolder.getParentPath()));
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * A tap selects or unselects the item in selection mode, and opens it otherwise.
     */
    public void onMediaTapped(ContentMedia media)
    {
        if (selectionMode)
        {
            // Changing the selection ends an action that was started on it.
            actionStarted = false;
            SyncApplication.getSelectionManager().toggle(app.getCurrentGroup(), media);
            getGrid().refresh();
            supportInvalidateOptionsMenu();
        }
        else
        {
            openMedia(media);
        }
    }

    /**
     * A folder is shown; a file is handed to what the program has for it.
     */
    public void openMedia(ContentMedia media)
    {
        if (media == null || media.isFolder())
        {
            showFolder(media == null || media.path.equals(ContentRepository.ROOT_PATH) ? null : media);
        }
        else if (media.isAudio())
        {
            startActivity(new Intent(this, FullScreenActivity.class).putExtra(FullScreenActivity.EXTRA_MEDIA, media));
        }
        else
        {
            openWith(media);
        }
    }

    private void showFolder(ContentMedia folder)
    {
        currentFolder = folder;
        searchQuery = null;
        app.setCurrentGroup(folder == null ? 0 : folder.getItemId());
        showLocation();
        reload();
        supportInvalidateOptionsMenu();
    }

    private void showLocation()
    {
        if (currentFolder == null)
        {
            ActionBarHelper.setLogoActionBar(this);
        }
        else
        {
            ActionBarHelper.setPathForMedia(currentFolder, this, false);
        }
    }

    /**
     * Lists the folder again, or the search's matches in it.
     */
    void reload()
    {
        List<ContentMedia> shown = repository.list(currentFolder == null ? ContentRepository.ROOT_PATH : currentFolder.path);
        if (searchQuery != null)
        {
            List<ContentMedia> matches = new ArrayList<ContentMedia>();
            String query = searchQuery.toLowerCase(Locale.ROOT);
            for (ContentMedia media : shown)
            {
                if (media.name.toLowerCase(Locale.ROOT).contains(query))
                {
                    matches.add(media);
                }
            }
            shown = matches;
        }
        getGrid().setItems(shown);
    }

    GroupedGridFragment getGrid()
    {
        return (GroupedGridFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    public Fragment getCurrentFragment()
    {
        return getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    public ContentMedia getCurrentFolder()
    {
        return currentFolder;
    }

    /**
     * The media this screen shows: its folder.
     */
    public ContentMedia getCurrentMedia()
    {
        return currentFolder;
    }

    public boolean isAtTopLevel()
    {
        return currentFolder == null;
    }

    public boolean isInCollections()
    {
        return currentFolder != null && currentFolder.path.equals(ContentRepository.COLLECTIONS_PATH);
    }

    public boolean isInGroupSpaces()
    {
        return currentFolder != null && currentFolder.path.equals(ContentRepository.GROUP_SPACES_PATH);
    }

    public boolean isCameraFolder()
    {
        return currentFolder != null && CheckboxPrefs.isCameraPath(currentFolder.path);
    }

    public static boolean isSelectionMode()
    {
        return selectionMode;
    }

    /**
     * Leaving selection mode clears the selection.
     */
    public void setSelectionMode(boolean on)
    {
        selectionMode = on;
        if (!on)
        {
            actionStarted = false;
            SyncApplication.getSelectionManager().clear();
            showLocation();
            getGrid().refresh();
        }
        supportInvalidateOptionsMenu();
    }

    public static void exitSelectionMode()
    {
        if (instance != null)
        {
            instance.setSelectionMode(false);
        }
    }

    /**
     * Outside selection mode nothing stays selected.
     */
    public void disableSelection()
    {
        SyncApplication.getSelectionManager().clear();
        getGrid().refresh();
    }

    /**
     * Selects every item the grid shows.
     */
    public void selectAll()
    {
        Set<ContentMedia> selected = SyncApplication.getSelectionManager().getSelected(app.getCurrentGroup());
        selected.addAll(getGrid().getItems());
        getGrid().refresh();
        supportInvalidateOptionsMenu();
    }

    public void setSelectionControlsHidden(boolean hidden)
    {
        findViewById(R.id.selection_controls).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * While an action started from the selection's options runs, the action bar shows no actions.
     */
    public void setActionStarted(boolean started)
    {
        actionStarted = started;
        supportInvalidateOptionsMenu();
    }

    public boolean isActionBarDisabled()
    {
        return actionStarted;
    }

    /**
     * Fetches the file and offers the apps that open it.
     */
    public void openWith(ContentMedia media)
    {
        OpenWithDownloader downloader = new OpenWithDownloader(this, this);
        getSupportFragmentManager().beginTransaction().add(downloader, OPEN_WITH_TAG + ".downloader").commitNow();
        downloader.start(media);
    }

    /**
     * The open-with download's progress.
     */
    @Override
    public void onProgress(String message, long currentBytes, long totalBytes)
    {
        SyncDialog.showOrUpdateProgress(this, OPEN_WITH_TAG, null, message, null, getString(R.string.CANCEL_ITEM_LABEL),
                (int) currentBytes, (int) totalBytes, null);
    }

    /**
     * The fetched file goes to the app the user picks.
     */
    @Override
    public void onIntentReady(Intent intent)
    {
        endOpenWith();
        startActivity(Intent.createChooser(intent, getString(R.string.OPEN_WITH)));
    }

    @Override
    public void onError(String message)
    {
        endOpenWith();
        SyncDialog.showMessage(this, OPEN_WITH_TAG + ".error", message);
    }

    private void endOpenWith()
    {
        SyncDialog.removeFragment(this, OPEN_WITH_TAG);
        Fragment downloader = getSupportFragmentManager().findFragmentByTag(OPEN_WITH_TAG + ".downloader");
        if (downloader != null)
        {
            getSupportFragmentManager().beginTransaction().remove(downloader).commitAllowingStateLoss();
        }
        setSelectionMode(false);
    }

    public static boolean isCastHidden()
    {
        return selectionMode;
    }

    public boolean isSearchActive()
    {
        return searchQuery != null;
    }

    public String getSearchQuery()
    {
        return searchQuery;
    }

    public static boolean isSearchClosing()
    {
        return searchClosing;
    }

    /**
     * Shows the current folder's items whose names contain the query. The search view reports an
     * empty query as it collapses; when no search runs, that starts none.
     */
    public void search(String query)
    {
        if (!isSearchActive() && query.isEmpty())
        {
            return;
        }
        searchQuery = query;
        reload();
    }

    /**
     * Ends the search; the menu's search view reports every collapse, also when no search runs.
     */
    public void closeSearch()
    {
        if (!isSearchActive())
        {
            return;
        }
        searchClosing = true;
        searchQuery = null;
        reload();
        supportInvalidateOptionsMenu();
        searchClosing = false;
    }
}
