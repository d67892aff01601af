/*
 * Shared fixtures and tests for the main screen. makeCloud lays out a small folder tree under the
 * app's files directory and stores a session token. start launches StartupActivity and follows its
 * next started intent into MainActivity. shown, tap and pathSteps read and drive the grid and the
 * path bar. The other test classes call these static helpers, so makeCloud must run before start,
 * and cloud is set only by makeCloud.
 */
package com.telteno.mobile.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.groupedgrid.GroupedGridFragment;
import com.telteno.mobile.sync.util.SessionStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen over a cloud directory with a few folders and files.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
    static File cloud;
    /**
     * The grid's expected top-level order; it includes Collections and Group spaces even though
     * makeCloud creates neither directory.
     */
    static final List<String> TOP_LEVEL = Arrays.asList("Collections", "Group spaces", "Music", "Photos", "notes.txt");

    /** Photos/{beach.jpg, Trips/rome.jpg}, Music/{song.mp3, talk.mp3}, notes.txt; a signed-in user. */
    static void makeCloud() throws Exception
    {
        cloud = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloud");
        new File(cloud, "Photos/Trips").mkdirs();
        new File(cloud, "Music").mkdirs();
        write("Photos/beach.jpg", "jpeg");
        write("Photos/Trips/rome.jpg", "jpeg");
        write("Music/song.mp3", "mp3 data");
        write("Music/talk.mp3", "mp3");
        write("notes.txt", "notes");
        // A stored token makes start go straight from StartupActivity to MainActivity.
        SessionStore.setToken("token");
    }

    static void write(String path, String content) throws Exception
    {
        // The contents are ASCII, so byte length equals text length, e.g. "mp3 data" is 8 bytes,
        // which the download test relies on.
        Files.write(new File(cloud, path).toPath(), content.getBytes());
    }

    static MainActivity start()
    {
        // StartupActivity chooses the next screen; its started intent is reused to build
        // MainActivity so it carries the same extras.
        Robolectric.setupActivity(StartupActivity.class);
        Intent main = SignInTest.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        SignInTest.idle();
        return activity;
    }

    static List<String> shown(MainActivity activity)
    {
        List<String> names = new ArrayList<String>();
        for (ContentMedia media : activity.getGrid().getItems())
        {
            names.add(media.name);
        }
        return names;
    }

    static void tap(MainActivity activity, String name)
    {
        GridView grid = (GridView) activity.getGrid().getView().findViewById(R.id.grid);
        // indexOf gives -1 for a name not shown, and that position is passed on to the click
        // unchecked.
        int position = shown(activity).indexOf(name);
        // A null view is enough because only the grid's item click listener is exercised.
        grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
        SignInTest.idle();
    }

    static List<String> pathSteps(MainActivity activity)
    {
        // Reads the path control inside the action bar's custom view; each child is cast to
        // TextView, one per folder step.
        ViewGroup path = (ViewGroup) activity.getSupportActionBar().getCustomView().findViewById(R.id.mainViewPathControl);
        List<String> steps = new ArrayList<String>();
        for (int i = 0; i < path.getChildCount(); i++)
        {
            steps.add(((TextView) path.getChildAt(i)).getText().toString());
        }
        return steps;
    }

    @Before
    public void cloud() throws Exception
    {
        makeCloud();
    }

    @Test
    public void startWithSessionListsTheCloudsTopLevel()
    {
        MainActivity activity = start();
        assertEquals(TOP_LEVEL, shown(activity));
        assertTrue(activity.isAtTopLevel());
        assertTrue(activity.getSupportActionBar().getCustomView() instanceof TextView);
    }

    @Test
    public void browseIntoFoldersByTapAndPathAndBackUp()
    {
        MainActivity activity = start();
        tap(activity, "Photos");
        tap(activity, "Trips");
        assertEquals(Arrays.asList("rome.jpg"), shown(activity));
        assertEquals(Arrays.asList("My cloud", " › Photos", " › Trips"), pathSteps(activity));

        // Here the custom view itself is the path container; child 1 is the " › Photos" step.
        ViewGroup path = (ViewGroup) activity.getSupportActionBar().getCustomView();
        path.getChildAt(1).performClick();
        SignInTest.idle();
        assertEquals(Arrays.asList("Trips", "beach.jpg"), shown(activity));
        assertEquals("/Photos", activity.getCurrentFolder().path);

        activity.onBackPressed();
        SignInTest.idle();
        assertTrue(activity.isAtTopLevel());
        assertEquals(TOP_LEVEL, shown(activity));
    }

    @Test
    public void selectionModeTapsSelectAndUnselectAndLeavingClears()
    {
        MainActivity activity = start();
        tap(activity, "Music");
        activity.setSelectionMode(true);
        SignInTest.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selection_controls).getVisibility());
        tap(activity, "song.mp3");
        tap(activity, "talk.mp3");
        // Tapping song.mp3 a second time unselects it, so only talk.mp3 remains.
        tap(activity, "song.mp3");
        SyncApplication app = (SyncApplication) activity.getApplication();
        Set<ContentMedia> selected = SyncApplication.getSelectionManager().getSelected(app.getCurrentGroup());
        assertEquals(1, selected.size());
        assertEquals("/Music/talk.mp3", selected.iterator().next().path);
        assertTrue(MainActivity.isSelectionMode());

        activity.setSelectionMode(false);
        SignInTest.idle();
        // Leaving selection mode clears the selection, and a later tap must not select anything.
        assertEquals(0, SyncApplication.getSelectionManager().getSelectedCount());
        tap(activity, "song.mp3");
        assertEquals(0, SyncApplication.getSelectionManager().getSelectedCount());
    }

    @Test
    public void searchListsMatchesAndClosingListsTheFolderAgain()
    {
        MainActivity activity = start();
        tap(activity, "Photos");
        // "EAC" matches beach.jpg without regard to case; rome.jpg inside Trips is not listed.
        activity.search("EAC");
        assertEquals(Arrays.asList("beach.jpg"), shown(activity));
        assertTrue(activity.isSearchActive());
        activity.closeSearch();
        SignInTest.idle();
        // Closing search lists the open folder again, Photos, not the top level.
        assertEquals(Arrays.asList("Trips", "beach.jpg"), shown(activity));
    }
}
