/*
 * Drives the More options menu on a selection and the actions behind it. The cloud gains a
 * collection, Road trip, and a group space, Family, before each test starts the main screen.
 * select, options, choose and answer open folders and tap items, read the menu rows, click one and
 * press a button on the latest alert. The tests cover which options a selection offers; delete and
 * collection removal; Add to; Download; Open with, including cached, failed, restored and no-app
 * cases; and LogConfirmationDialog. The asynchronous cases wait with CloudConfigurationTest.await.
 */
package com.telteno.mobile.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteno.mobile.sync.addto.AddToActivity;
import com.telteno.mobile.sync.dialogs.LogConfirmationDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The options on a selection, from the main screen's selection controls.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreOptionsTest
{
    private MainActivity activity;

    @Before
    public void mainScreen() throws Exception
    {
        // FileProvider keeps each authority's roots in a static cache; every test has other files.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection must lift the access check before the map can be
        // read and cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        MainScreenTest.makeCloud();
        new File(MainScreenTest.cloud, "Collections/Road trip").mkdirs();
        new File(MainScreenTest.cloud, "Group spaces/Family").mkdirs();
        MainScreenTest.write("Collections/Road trip/tune.mp3", "tune");
        MainScreenTest.write("Group spaces/Family/plan.txt", "plan");
        activity = MainScreenTest.start();
    }

    /** Opens the folders, enters selection mode and taps the items. */
    private void select(String[] folders, String... items)
    {
        for (String folder : folders)
        {
            MainScreenTest.tap(activity, folder);
        }
        // Selection mode is entered only after the folders are opened, because outside it a tap on
        // a folder opens it rather than selecting it.
        activity.setSelectionMode(true);
        for (String item : items)
        {
            MainScreenTest.tap(activity, item);
        }
    }

    private List<String> options()
    {
        // A menu left from an earlier call is dismissed first, so the lookup after the click finds
        // the newly shown one.
        DialogFragment previous = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MoreOptionsDialogFragment");
        if (previous != null)
        {
            previous.dismiss();
            SignInTest.idle();
        }
        activity.findViewById(R.id.moreOptionsButton).performClick();
        SignInTest.idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MoreOptionsDialogFragment");
        List<String> texts = new ArrayList<String>();
        // No fragment or no showing dialog yields an empty list, which is how a selection without
        // options is detected.
        if (menu == null || menu.getDialog() == null || !menu.getDialog().isShowing())
        {
            return texts;
        }
        ViewGroup rows = (ViewGroup) menu.getDialog().findViewById(R.id.selectionDialogLayout);
        for (int i = 0; i < rows.getChildCount(); i++)
        {
            // Only TextView rows count as options; other children of the layout are skipped.
            if (rows.getChildAt(i) instanceof TextView)
            {
                texts.add(((TextView) rows.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    private void choose(String option)
    {
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MoreOptionsDialogFragment");
        ViewGroup rows = (ViewGroup) menu.getDialog().findViewById(R.id.selectionDialogLayout);
        for (int i = 0; i < rows.getChildCount(); i++)
        {
            // Every row whose text equals the option is clicked, not just the first.
            if (rows.getChildAt(i) instanceof TextView && ((TextView) rows.getChildAt(i)).getText().toString().equals(option))
            {
                rows.getChildAt(i).performClick();
            }
        }
        SignInTest.idle();
    }

    private static void answer(int button)
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        SignInTest.idle();
    }

    /**
     * An empty folder list makes select act on the top level.
     */
    private static final String[] TOP = new String[0];

    @Test
    public void optionsFollowWhatTheSelectionAllows()
    {
        select(new String[] {"Collections"}, "Road trip");
        assertEquals(Arrays.asList("Remove collection"), options());

        activity.setSelectionMode(false);
        activity.onBackPressed();
        select(TOP, "notes.txt");
        // A single file at the top level offers four options; after Photos is tapped too, only Add
        // to and Delete remain for the mixed selection.
        assertEquals(Arrays.asList("Add to", "Delete", "Download", "Open with"), options());
        MainScreenTest.tap(activity, "Photos");
        assertEquals(Arrays.asList("Add to", "Delete"), options());

        // A collection selected with other items offers nothing, and no menu is shown.
        SyncApplication.getSelectionManager().toggle(99, ((SyncApplication) activity.getApplication()).getContentRepository().getItem("/Collections/Road trip"));
        assertTrue(options().isEmpty());

        activity.setSelectionMode(false);
        MainScreenTest.tap(activity, "Collections");
        select(new String[] {"Road trip"}, "tune.mp3");
        // Inside a collection, Remove from this collection replaces Delete.
        assertEquals(Arrays.asList("Add to", "Remove from this collection", "Download", "Open with"), options());
    }

    @Test
    public void deleteOnYesDeletesAndLeavesSelectionModeNoKeepsEverything()
    {
        select(TOP, "notes.txt");
        options();
        choose("Delete");
        // No keeps the file, selection mode and the one selected item.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(MainScreenTest.cloud, "notes.txt").exists());
        assertTrue(MainActivity.isSelectionMode());
        assertEquals(1, SyncApplication.getSelectionManager().getSelectedCount());

        options();
        choose("Delete");
        // Yes deletes the file, leaves selection mode and drops it from the grid.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(MainScreenTest.cloud, "notes.txt").exists());
        assertFalse(MainActivity.isSelectionMode());
        assertFalse(MainScreenTest.shown(activity).contains("notes.txt"));
    }

    @Test
    public void removeCollectionsOnYesRemovesThem()
    {
        select(new String[] {"Collections"}, "Road trip");
        options();
        choose("Remove collection");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(MainScreenTest.cloud, "Collections/Road trip").exists());
        assertFalse(MainActivity.isSelectionMode());
    }

    @Test
    public void removeFromCollectionOnYesRemovesTheItem()
    {
        select(new String[] {"Collections", "Road trip"}, "tune.mp3");
        options();
        choose("Remove from this collection");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(MainScreenTest.cloud, "Collections/Road trip/tune.mp3").exists());
        assertFalse(MainActivity.isSelectionMode());
    }

    @Test
    public void addToOpensTheAddToScreenInTheAllowedMode()
    {
        select(TOP, "Photos");
        options();
        choose("Add to");
        Intent addTo = SignInTest.nextStarted();
        assertEquals(AddToActivity.class.getName(), addTo.getComponent().getClassName());
        assertEquals("ADD_TO_COLLABORATIONS", addTo.getStringExtra(AddToActivity.EXTRA_MODE));
        AddToActivity chooser = Robolectric.buildActivity(AddToActivity.class, addTo).setup().get();
        // Family is the first target offered; choosing it copies the Photos folder with its
        // subfolder into the group space.
        assertEquals("Family", chooser.getListAdapter().getItem(0));
        shadowOf(chooser.getListView()).performItemClick(0);
        assertTrue(new File(MainScreenTest.cloud, "Group spaces/Family/Photos/beach.jpg").isFile());
        assertTrue(new File(MainScreenTest.cloud, "Group spaces/Family/Photos/Trips/rome.jpg").isFile());
    }

    @Test
    public void downloadPutsEachFileInTheDownloadFolderAndAFailedOneNowhere() throws Exception
    {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The waited-for lengths, 8 and 3, are the byte sizes of "mp3 data" and "mp3", so the wait
        // ends only when both files are complete.
        select(new String[] {"Music"}, "song.mp3", "talk.mp3");
        options();
        choose("Download");
        CloudConfigurationTest.await(() -> new File(downloads, "song.mp3").length() == 8 && new File(downloads, "talk.mp3").length() == 3);
        assertEquals("mp3 data", new String(Files.readAllBytes(new File(downloads, "song.mp3").toPath())));
        assertFalse(MainActivity.isSelectionMode());

        activity.onBackPressed();
        select(TOP, "notes.txt");
        options();
        // The file is deleted after the menu opens, so the download fails and an error screen is
        // started instead.
        new File(MainScreenTest.cloud, "notes.txt").delete();
        choose("Download");
        CloudConfigurationTest.await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent error = SignInTest.nextStarted();
        assertEquals(activity.getString(R.string.ERROR_DOWNLOAD_FAILED, "notes.txt"), error.getStringExtra(DialogActivity.EXTRA_MESSAGE));
        assertFalse(new File(downloads, "notes.txt").exists());
    }

    private void textViewer() throws Exception
    {
        // Registers a viewer activity with a text/plain view filter so that Open with can find an
        // app for notes.txt.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private Intent openWith(String[] folders, String item) throws Exception
    {
        select(folders, item);
        options();
        choose("Open with");
        // Waits for either a started activity or a showing alert, since Open with can end in the
        // chooser or in an error dialog.
        CloudConfigurationTest.await(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null || ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        return SignInTest.nextStarted();
    }

    @Test
    public void openWithFetchesTheFileThroughItsUrlToTheChooser() throws Exception
    {
        textViewer();
        Intent chooser = openWith(TOP, "notes.txt");
        // The chooser wraps the view intent as EXTRA_INTENT; its type comes from the file.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", view.getType());
        // The fetched content is saved under offline/ at the item's path before it is offered to
        // other apps.
        assertEquals("notes", new String(Files.readAllBytes(new File(activity.getFilesDir(), "offline/notes.txt").toPath())));
        assertFalse(MainActivity.isSelectionMode());

        Intent shared = openWith(new String[] {"Group spaces", "Family"}, "plan.txt");
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        assertTrue(new File(activity.getFilesDir(), "offline/Group spaces/Family/plan.txt").isFile());
    }

    @Test
    public void openWithUnderWayComesBackWithTheRestoredScreen() throws Exception
    {
        textViewer();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup();
        // Starts Open with, then saves the state and restores a new screen; the restored screen
        // must still hold the downloader fragment.
        screen.get().openWith(((SyncApplication) activity.getApplication()).getBackendClient().getItem("/notes.txt"));
        Bundle state = new Bundle();
        screen.saveInstanceState(state);
        MainActivity restored = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup(state).get();
        assertNotNull(restored.getSupportFragmentManager().findFragmentByTag(MainActivity.OPEN_WITH_TAG + ".downloader"));
    }

    @Test
    public void openWithACachedCopyOpensItWithoutFetching() throws Exception
    {
        textViewer();
        File cached = new File(activity.getFilesDir(), "offline/notes.txt");
        cached.getParentFile().mkdirs();
        // The cached text differs from the cloud's "notes", so finding "NOTES" unchanged shows
        // that no fetch overwrote it.
        Files.write(cached.toPath(), "NOTES".getBytes());
        Intent chooser = openWith(TOP, "notes.txt");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("NOTES", new String(Files.readAllBytes(cached.toPath())));
    }

    @Test
    public void openWithAFailedFetchShowsTheError() throws Exception
    {
        textViewer();
        select(TOP, "notes.txt");
        options();
        // Deleted after the menu opens, so the fetch fails and only the error dialog appears, with
        // no chooser.
        new File(MainScreenTest.cloud, "notes.txt").delete();
        choose("Open with");
        CloudConfigurationTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals(activity.getString(R.string.OPENWITH_ERROR_CAPTION), SignInTest.shownMessage());
        assertNull(SignInTest.nextStarted());
    }

    @Test
    public void openWithNoAppForTheTypeShowsNoSuitablePicker() throws Exception
    {
        // No viewer is registered here, so no app handles text/plain and the no-suitable-picker
        // message is shown.
        openWith(TOP, "notes.txt");
        assertEquals(activity.getString(R.string.ERROR_NO_SUITABLE_PICKER), SignInTest.shownMessage());
    }

    @Test
    public void logConfirmationDialogReportsYesAndNo()
    {
        final List<Boolean> answers = new ArrayList<Boolean>();
        // The same dialog set-up runs once for each button, so answers must record true for the
        // positive button and then false for the negative one.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE})
        {
            LogConfirmationDialog dialog = new LogConfirmationDialog();
            Bundle args = new Bundle();
            args.putString(LogConfirmationDialog.titleArg, "Send log?");
            args.putString(LogConfirmationDialog.bodyTextArg, "The log helps us.");
            args.putString(LogConfirmationDialog.positiveButtonArg, "Send");
            args.putString(LogConfirmationDialog.negativeButtonArg, "Keep");
            dialog.setArguments(args);
            dialog.setListener(answers::add);
            dialog.show(activity.getSupportFragmentManager(), "log");
            SignInTest.idle();
            AlertDialog shown = (AlertDialog) dialog.getDialog();
            // Title, body and positive button text must come from the arguments set above.
            assertEquals("Send log?", String.valueOf(shadowOf(shown).getTitle()));
            assertEquals("The log helps us.", ((TextView) shown.findViewById(R.id.logRecordDialogText)).getText().toString());
            assertEquals("Send", shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            shown.getButton(button).performClick();
            SignInTest.idle();
        }
        assertEquals(Arrays.asList(true, false), answers);
    }
}
