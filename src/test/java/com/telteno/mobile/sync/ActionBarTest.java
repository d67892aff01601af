/*
 * Robolectric tests that drive each main-screen action through its menu item. They use the files
 * under MainScreenTest.cloud as the cloud's content and check both the screen and those files.
 * Setup adds a "Road trip" collection holding tune.mp3, starts the main screen and inflates the
 * main menu into a standalone MenuBuilder. refresh runs ActionBarAction.showActionBar on that menu
 * so item visibility matches the current state. click, open and select all end with refresh, so
 * visibility checks after them see the new state.
 */
package com.telteno.mobile.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.telteno.mobile.sync.actionbar.ActionBarAction;
import com.telteno.mobile.sync.addto.AddToActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each action through its item in the main screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionBarTest
{
    private MainActivity activity;
    private Menu menu;

    @Before
    public void mainScreen() throws Exception
    {
        MainScreenTest.makeCloud();
        // Created before the screen starts, so the first listing already has the collection.
        new File(MainScreenTest.cloud, "Collections/Road trip").mkdirs();
        MainScreenTest.write("Collections/Road trip/tune.mp3", "tune");
        activity = MainScreenTest.start();
        // This menu is not the toolbar's; only tests that need an action view, such as search, use
        // the toolbar's menu.
        menu = new MenuBuilder(activity);
        activity.getMenuInflater().inflate(R.menu.main, menu);
        refresh();
    }

    private void refresh()
    {
        ActionBarAction.showActionBar(menu, activity);
        SignInTest.idle();
    }

    private boolean shown(int id)
    {
        return menu.findItem(id).isVisible();
    }

    private void click(int id)
    {
        // Bypasses the toolbar: the item is handed straight to onOptionsItemSelected.
        activity.onOptionsItemSelected(menu.findItem(id));
        SignInTest.idle();
        refresh();
    }

    private void open(String... names)
    {
        // Each name is tapped in turn: outside selection mode a folder opens, and inside it the
        // item joins the selection, which is how select picks items.
        for (String name : names)
        {
            MainScreenTest.tap(activity, name);
        }
        refresh();
    }

    private void select(String... names)
    {
        click(R.id.action_bar_select_files);
        open(names);
    }

    private static void answer(int button)
    {
        // Answers whichever dialog opened last, so it must follow the click that opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        SignInTest.idle();
    }

    /**
     * Maps a cloud path onto the fixture directory, so the asserts can check the cloud's content
     * as plain files.
     */
    private static File cloudFile(String path)
    {
        return new File(MainScreenTest.cloud, path);
    }

    @Test
    public void selectFilesSelectAllAndCancel()
    {
        open("Music");
        click(R.id.action_bar_select_files);
        assertTrue(MainActivity.isSelectionMode());
        click(R.id.action_bar_select_all);
        // Music holds song.mp3 and talk.mp3, so select all gives 2; the title keeps its leading
        // space.
        assertEquals(2, SyncApplication.getSelectionManager().getSelectedCount());
        assertEquals(" 2 selected", activity.getSupportActionBar().getTitle().toString());
        // Cancel ends selection mode and clears the count.
        click(R.id.action_bar_cancel);
        assertFalse(MainActivity.isSelectionMode());
        assertEquals(0, SyncApplication.getSelectionManager().getSelectedCount());
    }

    @Test
    public void searchWaitsHalfASecondAndClosingTheSearchViewEndsIt()
    {
        open("Music");
        MenuItem item = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_bar_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("TAL", false);
        // At 499 ms the query has not yet applied. One more millisecond crosses the 500 ms delay
        // and filters to talk.mp3, which matches "TAL" regardless of case.
        shadowOf(Looper.getMainLooper()).idleFor(499, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("song.mp3", "talk.mp3"), MainScreenTest.shown(activity));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("talk.mp3"), MainScreenTest.shown(activity));
        item.collapseActionView();
        // Collapsing the view ends the search and brings back the full listing.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertFalse(activity.isSearchActive());
        assertEquals(Arrays.asList("song.mp3", "talk.mp3"), MainScreenTest.shown(activity));
        // Rebuilding the menu must not re-expand the collapsed search item.
        activity.supportInvalidateOptionsMenu();
        SignInTest.idle();
        assertFalse(item.isActionViewExpanded());
        // With search over, one back press leaves Music for the top level.
        activity.onBackPressed();
        SignInTest.idle();
        assertTrue(activity.isAtTopLevel());
    }

    @Test
    public void sortOrderDialogChangesTheOrderAndTheTitle() throws Exception
    {
        open("Music");
        assertEquals("Sort by Name", menu.findItem(R.id.action_bar_sort_order).getTitle().toString());
        click(R.id.action_bar_sort_order);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the sort dialog is size, as the later title "Sort by Size" shows.
        dialog.getListView().performItemClick(null, 1, 1);
        SignInTest.idle();
        refresh();
        assertEquals(Arrays.asList("song.mp3", "talk.mp3"), MainScreenTest.shown(activity));
        // Rewriting talk.mp3 with 20 bytes, more than the 8 of song.mp3's "mp3 data", moves it
        // first, so size order puts the largest first; reload makes the screen read the change.
        MainScreenTest.write("Music/talk.mp3", "now the largest file");
        activity.reload();
        assertEquals(Arrays.asList("talk.mp3", "song.mp3"), MainScreenTest.shown(activity));
        assertEquals("Sort by Size", menu.findItem(R.id.action_bar_sort_order).getTitle().toString());
    }

    @Test
    public void openOpensTheOneSelectedItem()
    {
        // Opening a single selected folder navigates into it and ends selection mode.
        select("Photos");
        click(R.id.action_bar_open);
        assertFalse(MainActivity.isSelectionMode());
        assertEquals("/Photos", activity.getCurrentFolder().path);
    }

    @Test
    public void offlineKeepsTheSelectedFilesOnTheDevice() throws Exception
    {
        open("Music");
        select("song.mp3");
        assertTrue(shown(R.id.action_bar_offline));
        click(R.id.action_bar_offline);
        SyncApplication app = (SyncApplication) activity.getApplication();
        // The test polls until the item reports it is downloaded instead of reading the file at
        // once.
        CloudConfigurationTest.await(() -> app.getContentRepository().getItem("/Music/song.mp3").isDownloaded());
        assertEquals("mp3 data", new String(Files.readAllBytes(new File(app.getContentRepository().getItem("/Music/song.mp3").getLocalPath()).toPath())));
        // Only the selected file is fetched.
        assertFalse(app.getContentRepository().getItem("/Music/talk.mp3").isDownloaded());
    }

    @Test
    public void shareSendsNamesAndLinksThroughTheChooser()
    {
        select("notes.txt");
        click(R.id.action_bar_share);
        Intent chooser = SignInTest.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // One item gives one line with no trailing newline; its link is the file URI of the
        // fixture file.
        assertEquals("notes.txt: " + cloudFile("notes.txt").toURI(), text);
        // Sharing also empties the selection.
        assertEquals(0, SyncApplication.getSelectionManager().getSelectedCount());
    }

    @Test
    public void addToWithNothingSelectedUploadsIntoTheCurrentFolder() throws Exception
    {
        open("Photos");
        // With nothing selected, the item reads "Upload to this folder" and starts UploadActivity
        // aimed at the current folder.
        assertEquals("Upload to this folder", menu.findItem(R.id.action_bar_add_to).getTitle().toString());
        click(R.id.action_bar_add_to);
        Intent uploadIntent = SignInTest.nextStarted();
        assertEquals("/Photos", uploadIntent.getStringExtra(UploadActivity.EXTRA_TARGET_PATH));
        // The upload screen is built from the started intent, since Robolectric only records
        // activities that are started.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, uploadIntent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent picker = SignInTest.nextStarted();
        assertEquals("image/*", picker.getType());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.jpg");
        Files.write(picked.toPath(), "cat".getBytes());
        // Returning the picked file as the picker's result uploads it into /Photos, where the
        // listing then shows it.
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("cat", new String(Files.readAllBytes(cloudFile("Photos/cat.jpg").toPath())));
        assertTrue(MainScreenTest.shown(activity).contains("cat.jpg"));
    }

    @Test
    public void addToWithSelectionAddsToTheChosenCollection()
    {
        open("Music");
        select("song.mp3");
        click(R.id.action_bar_add_to);
        Intent addTo = SignInTest.nextStarted();
        // A single mp3 gives the ADD_TO_BOTH mode; the chooser lists the collection made in setup.
        assertEquals("ADD_TO_BOTH", addTo.getStringExtra(AddToActivity.EXTRA_MODE));
        AddToActivity chooser = Robolectric.buildActivity(AddToActivity.class, addTo).setup().get();
        assertEquals("Road trip", chooser.getListAdapter().getItem(0));
        shadowOf(chooser.getListView()).performItemClick(0);
        assertTrue(cloudFile("Collections/Road trip/song.mp3").isFile());
        // The chooser's OK result, passed back to the main screen, ends selection mode.
        shadowOf(activity).receiveResult(addTo, Activity.RESULT_OK, null);
        assertFalse(MainActivity.isSelectionMode());
    }

    @Test
    public void addToASelectionThatFitsNeitherUploadsIntoTheFolder() throws Exception
    {
        cloudFile("Group spaces/Family").mkdirs();
        Files.write(cloudFile("Group spaces/Family/plan.txt").toPath(), "plan".getBytes());
        Files.write(cloudFile("Group spaces/Family/pic.jpg").toPath(), "jpeg".getBytes());
        open("Group spaces", "Family");
        // A text file alone still fits a collection, so the item offers adding to one.
        select("plan.txt");
        assertEquals(activity.getString(R.string.ACTION_ADD_TO_COLLECTION), menu.findItem(R.id.action_bar_add_to).getTitle().toString());
        // Adding the image makes a selection that fits neither a collection nor a group space, so
        // the same item starts UploadActivity.
        open("pic.jpg");
        click(R.id.action_bar_add_to);
        assertEquals(UploadActivity.class.getName(), SignInTest.nextStarted().getComponent().getClassName());
    }

    @Test
    public void moveToTrashMovesOnYesAndKeepsOnNo()
    {
        select("notes.txt");
        click(R.id.action_bar_move_to_trash);
        // Yes moves the file into .trash under the cloud root and drops it from the listing.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(cloudFile("notes.txt").exists());
        assertTrue(cloudFile(".trash/notes.txt").exists());
        assertFalse(MainScreenTest.shown(activity).contains("notes.txt"));

        select("Music");
        click(R.id.action_bar_move_to_trash);
        // No leaves the folder and its contents in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cloudFile("Music/song.mp3").exists());
    }

    @Test
    public void removeCollectionsRemovesTheSelectedCollection()
    {
        open("Collections");
        select("Road trip");
        assertEquals("Remove collection", menu.findItem(R.id.action_bar_remove_collections).getTitle().toString());
        click(R.id.action_bar_remove_collections);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming deletes the collection folder and ends selection mode.
        assertFalse(cloudFile("Collections/Road trip").exists());
        assertFalse(MainActivity.isSelectionMode());
    }

    @Test
    public void removeFromCollectionRemovesTheItemOnly() throws Exception
    {
        // A second copy of song.mp3 goes into the collection, so removing it can be told apart
        // from deleting the Music file.
        MainScreenTest.write("Collections/Road trip/song.mp3", "mp3 data");
        open("Collections", "Road trip");
        select("song.mp3");
        click(R.id.action_bar_remove_from_collection);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Only the setup's tune.mp3 remains, while Music/song.mp3 survives.
        assertEquals(Arrays.asList("tune.mp3"), MainScreenTest.shown(activity));
        assertTrue(cloudFile("Music/song.mp3").exists());
    }

    @Test
    public void createCollectionAndGroupSpaceByNameAndARefusedNameShowsTheError()
    {
        open("Collections");
        createNamed("Summer");
        assertTrue(cloudFile("Collections/Summer").isDirectory());
        assertTrue(MainScreenTest.shown(activity).contains("Summer"));
        // A second "Summer" is refused: DialogActivity starts with the name-exists message, and no
        // new folder is made.
        createNamed("Summer");
        Intent error = SignInTest.nextStarted();
        assertEquals(DialogActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(activity.getString(R.string.ERROR_NAME_EXISTS), error.getStringExtra(DialogActivity.EXTRA_MESSAGE));

        activity.onBackPressed();
        open("Group spaces");
        // Inside Group spaces the same item creates a group space, with its title changed to
        // match.
        assertEquals("Create group space", menu.findItem(R.id.action_bar_create_collection_or_collaboration).getTitle().toString());
        createNamed("Family");
        assertTrue(cloudFile("Group spaces/Family").isDirectory());
        assertTrue(MainScreenTest.shown(activity).contains("Family"));
    }

    /**
     * Opens the create dialog, types the name and confirms it.
     */
    private void createNamed(String name)
    {
        click(R.id.action_bar_create_collection_or_collaboration);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit_text_field)).setText(name);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Checks which items are shown in each state: browsing the top level, selection mode with one
     * item and then two, and a selected image inside Photos.
     */
    @Test
    public void showActionBarShowsEachItemOnlyInItsStates()
    {
        // Browsing the top level.
        assertTrue(shown(R.id.action_bar_select_files) && shown(R.id.action_bar_search) && shown(R.id.action_bar_sort_order)
                && shown(R.id.action_bar_add_to));
        assertFalse(shown(R.id.action_bar_share) || shown(R.id.action_bar_move_to_trash) || shown(R.id.action_bar_open)
                || shown(R.id.action_bar_select_all) || shown(R.id.action_bar_cancel) || shown(R.id.action_bar_offline)
                || shown(R.id.action_bar_remove_collections) || shown(R.id.action_bar_remove_from_collection)
                || shown(R.id.action_bar_create_collection_or_collaboration) || shown(R.id.action_bar_activity));
        // No cast device is found.
        assertFalse(shown(R.id.action_bar_mediaroute));

        // Selection mode with one file selected.
        select("notes.txt");
        assertTrue(shown(R.id.action_bar_share) && shown(R.id.action_bar_move_to_trash) && shown(R.id.action_bar_open)
                && shown(R.id.action_bar_select_all) && shown(R.id.action_bar_cancel) && shown(R.id.action_bar_offline));
        assertFalse(shown(R.id.action_bar_select_files) || shown(R.id.action_bar_search) || shown(R.id.action_bar_sort_order)
                || shown(R.id.action_bar_remove_collections) || shown(R.id.action_bar_remove_from_collection)
                || shown(R.id.action_bar_activity));
        // Two selected: nothing to open alone.
        open("Music");
        // Open is offered only for a single selection.
        assertFalse(shown(R.id.action_bar_open));
        // An image cannot be added to a collection, only to a group space.
        click(R.id.action_bar_cancel);
        open("Photos");
        select("beach.jpg");
        // Add to stays but reads "Add to", and removing from a collection is hidden, since Photos
        // is not a collection.
        assertTrue(shown(R.id.action_bar_add_to));
        assertEquals("Add to", menu.findItem(R.id.action_bar_add_to).getTitle().toString());
        assertFalse(shown(R.id.action_bar_remove_from_collection));
    }
}
