/*
 * Tests SyncDialog's static helpers under Robolectric against a support FragmentActivity, and in
 * one test against a plain framework Activity. Each test shows a dialog under a tag, finds it
 * again through the fragment manager with shown, checks title and message with assertShows and
 * clicks a button with press. The shared Recorder collects the button codes its listener receives,
 * so the final list asserts show both which results were reported and in what order.
 */
package com.telteno.mobile.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telteno.mobile.sync.util.CheckboxPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SyncDialogTest
{
    /**
     * Reassigned in the recreation test so that shown looks in the rebuilt activity.
     */
    private FragmentActivity activity;
    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty list.
     */
    private final Recorder recorder = new Recorder();

    /**
     * Records every code passed to onDialogResult in call order, whichever dialog reported it.
     */
    static final class Recorder extends SyncDialog.SyncDialogListener
    {
        final List<Integer> buttons = new ArrayList<Integer>();

        @Override
        protected void onDialogResult(int button)
        {
            buttons.add(button);
        }
    }

    @Before
    public void host()
    {
        // A created, started and resumed host, fresh for each test, so dialogs can be shown on it.
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    private Dialog shown(String tag)
    {
        SignInTest.idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null when no fragment holds the tag, which lets tests assert that a dialog was removed.
        return fragment == null ? null : fragment.getDialog();
    }

    private static void assertShows(Dialog dialog, String title, String message)
    {
        assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
        // Assumes the message sits in android.R.id.message; the checkbox dialog keeps its text in
        // R.id.dialog_confirm_text, which is why its test checks that view directly.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    private static void press(Dialog dialog, int button, String label)
    {
        // Checking the label first makes a wrong button fail here rather than through a wrong
        // recorded code.
        assertEquals(label, ((AlertDialog) dialog).getButton(button).getText().toString());
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idles after the click so the dismissal and the listener callback have run before the
        // caller asserts.
        SignInTest.idle();
    }

    @Test
    public void oneButtonFormsShowWhatTheyWereGivenAndReportTheNeutralButton()
    {
        SyncDialog.showMessageWithCallback(activity, "m", "Message", recorder);
        Dialog dialog = shown("m");
        // No title is passed here, and the dialog shows the default "Telteno Sync".
        assertShows(dialog, "Telteno Sync", "Message");
        press(dialog, DialogInterface.BUTTON_NEUTRAL, "OK");
        assertFalse(dialog.isShowing());

        SyncDialog.showOkDialog("Ok title", activity, "ok", "Ok message");
        dialog = shown("ok");
        assertShows(dialog, "Ok title", "Ok message");
        // showOkDialog takes no listener, so this click adds nothing to the recorder.
        press(dialog, DialogInterface.BUTTON_NEUTRAL, "OK");

        SyncDialog.showNeutralDialog("Neutral", activity, "n", "Neutral message", "Fine", recorder);
        dialog = shown("n");
        assertShows(dialog, "Neutral", "Neutral message");
        press(dialog, DialogInterface.BUTTON_NEUTRAL, "Fine");

        // A null title also falls back to the default title.
        SyncDialog.showTitledMessage(activity, "t", null, "Titled", recorder);
        assertShows(shown("t"), "Telteno Sync", "Titled");
        press(shown("t"), DialogInterface.BUTTON_NEUTRAL, "OK");

        SyncDialog.showMessageWithButton(activity, "b", "With button", "Body", "Go", recorder);
        assertShows(shown("b"), "With button", "Body");
        press(shown("b"), DialogInterface.BUTTON_NEUTRAL, "Go");

        // Four entries, not five: the listener forms (message, neutral, titled message, message
        // with button) each report BUTTON_NEUTRAL once, and the OK dialog reports nothing.
        assertEquals(Arrays.asList(DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEUTRAL), recorder.buttons);
    }

    @Test
    public void twoButtonFormsReportWhichButton()
    {
        SyncDialog.showTwoButtonDialog(activity, "two", "Two", "Pick one", "Keep", "Drop", recorder);
        assertShows(shown("two"), "Two", "Pick one");
        // The last label, "Drop", is the one on the negative button, so the earlier "Keep" belongs
        // to the positive one.
        press(shown("two"), DialogInterface.BUTTON_NEGATIVE, "Drop");

        SyncDialog.showYesNoDialog(activity, "yn", "Sure?", recorder);
        assertShows(shown("yn"), "Telteno Sync", "Sure?");
        press(shown("yn"), DialogInterface.BUTTON_POSITIVE, "Yes");

        // Negative before positive, matching the order of the two clicks.
        assertEquals(Arrays.asList(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), recorder.buttons);
    }

    @Test
    public void checkboxDialogStoresItsPreferenceAndReportsBackAsZero()
    {
        // Presetting the preference to true proves the dialog reads it, since the box then starts
        // checked.
        CheckboxPrefs.setBoolean("dontAsk", true);
        SyncDialog.showTitledNeutralDialog(activity, "c", "Tip", "A tip", "Don't show again", "dontAsk", recorder);
        Dialog dialog = shown("c");
        CheckBox box = (CheckBox) dialog.findViewById(R.id.dialog_checkbox);
        assertTrue(box.isChecked());
        assertEquals("Don't show again", box.getText().toString());
        assertEquals("A tip", ((TextView) dialog.findViewById(R.id.dialog_confirm_text)).getText().toString());
        box.setChecked(false);
        press(dialog, DialogInterface.BUTTON_NEUTRAL, "OK");
        // The box's state at the moment of the click is written back under the key passed to the
        // dialog.
        assertFalse(CheckboxPrefs.isChecked("dontAsk"));

        SyncDialog.showTitledNeutralDialog(activity, "c2", "Tip", "A tip", "Don't show again", "dontAsk", recorder);
        // Back cancels the dialog rather than pressing a button, and the listener then receives 0,
        // as the expected list [BUTTON_NEUTRAL, 0] shows.
        shown("c2").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList(DialogInterface.BUTTON_NEUTRAL, 0), recorder.buttons);
    }

    @Test
    public void progressIsShownThenUpdatedAndSpinnerTurnsIndeterminate()
    {
        // Starts at 1 of a maximum of 10.
        SyncDialog.showProgress(activity, "p", "Copying", 1, 10, recorder);
        ProgressDialog progress = (ProgressDialog) shown("p");
        assertEquals(1, progress.getProgress());
        assertEquals(10, progress.getMax());
        // Same tag "p": the asserts on the reference taken earlier show the existing
        // ProgressDialog was updated to 150 of 200, not replaced by a new one.
        SyncDialog.showOrUpdateProgress(activity, "p", null, "Copying", "%1d/%2d", "Stop", 150, 200, recorder);
        assertEquals(150, progress.getProgress());
        assertEquals(200, progress.getMax());
        // A spinner shown under a tag that already holds a progress dialog turns that same dialog
        // indeterminate.
        SyncDialog.showSpinner(activity, "p", "ignored");
        assertTrue(progress.isIndeterminate());
        // The progress dialog's neutral button reads "Cancel" and reports BUTTON_NEUTRAL to the
        // listener given with showProgress.
        press(progress, DialogInterface.BUTTON_NEUTRAL, "Cancel");
        assertEquals(Arrays.asList(DialogInterface.BUTTON_NEUTRAL), recorder.buttons);

        // A new tag gives a new dialog that is indeterminate from the start.
        SyncDialog.showSpinner(activity, "s", "Working");
        ProgressDialog spinner = (ProgressDialog) shown("s");
        assertTrue(spinner.isIndeterminate());
    }

    @Test
    public void progressUpdatesAndRecreationKeepEachDialogApart()
    {
        // Uses its own controller instead of the @Before host, because recreate needs one.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        SyncDialog.showProgress(activity, "p", "Copying", 1, 10, recorder);
        // Updates to "p" are interleaved with a dialog under "q"; after recreation "p" shows the
        // last value, 4, and "q" is unchanged, so updates never reach the wrong tag.
        SyncDialog.showProgress(activity, "p", "Copying", 2, 10, recorder);
        SyncDialog.showYesNoDialog(activity, "q", "Sure?", recorder);
        SyncDialog.showProgress(activity, "p", "Copying", 3, 10, recorder);
        shown("q");
        SyncDialog.showProgress(activity, "p", "Copying", 4, 10, recorder);
        // Recreation destroys and rebuilds the activity; its fragments come back under the same
        // tags, so every later lookup must use the new activity.
        activity = controller.recreate().get();
        assertEquals(4, ((ProgressDialog) shown("p")).getProgress());
        assertShows(shown("q"), "Telteno Sync", "Sure?");
        SyncDialog.removeFragment(activity, "p");
        assertNull(shown("p"));
    }

    @Test
    public void removeDismissAndCloseTakeTheTaggedDialogAway()
    {
        for (String tag : new String[] {"r", "d", "c"})
        {
            SyncDialog.showYesNoDialog(activity, tag, "Q", recorder);
        }
        // Idles so all three shows are processed before they are taken away; remove, dismiss and
        // close must each leave nothing under their tag.
        shown("r");
        SyncDialog.removeFragment(activity, "r");
        SyncDialog.dismissDialog(activity, "d");
        SyncDialog.closeDialog(activity, "c");
        assertNull(shown("r"));
        assertNull(shown("d"));
        assertNull(shown("c"));
    }

    /**
     * The platform android.app.DialogFragment lives in the activity's framework fragment manager,
     * not in a support one.
     */
    private static android.app.DialogFragment framework(Activity plain, String tag)
    {
        return (android.app.DialogFragment) plain.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void frameworkFragmentsBuildTheOneButtonDialogAndTellCancel()
    {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        SyncDialog.showMessageWithCallback(controller.get(), "f", "Plain", recorder);
        SyncDialog.showTitledMessage(controller.get(), "t", "Title", "Titled", recorder);
        // Shown with no cancel callback, to check that such a fragment still gets its dialog after
        // recreation.
        SyncProgressDialogFragment.newInstance("Restored", null, true).show(controller.get().getFragmentManager(), "r");
        SignInTest.idle();
        Activity plain = controller.recreate().get();
        SignInTest.idle();
        // After recreation, each restored fragment has rebuilt its dialog.
        assertNotNull(framework(plain, "r").getDialog());
        assertShows(framework(plain, "t").getDialog(), "Title", "Titled");
        Dialog dialog = framework(plain, "f").getDialog();
        assertShows(dialog, "Telteno Sync", "Plain");
        press(dialog, DialogInterface.BUTTON_NEUTRAL, "OK");
        assertEquals(Arrays.asList(DialogInterface.BUTTON_NEUTRAL), recorder.buttons);

        // A one-element array because a lambda may only capture effectively final locals, yet it
        // must set the flag.
        final boolean[] cancelled = {false};
        SyncProgressDialogFragment progress = SyncProgressDialogFragment.newInstance("Waiting", () -> cancelled[0] = true, true);
        progress.show(plain.getFragmentManager(), "wait");
        SignInTest.idle();
        // Cancelling the dialog, as back would, runs the callback that was passed to newInstance.
        progress.getDialog().cancel();
        SignInTest.idle();
        assertTrue(cancelled[0]);
    }
}
