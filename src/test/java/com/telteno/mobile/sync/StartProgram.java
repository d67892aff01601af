/*
 * Runs as a JUnit test under Robolectric with native graphics, so drawing the view tree yields
 * real pixels. The start method seeds optional state from system properties and hops from activity
 * to activity by reading the shadow application's queue of started intents. collect then walks the
 * final view tree, plus any dialog still showing, for visible text and web pages.
 */
package com.telteno.mobile.sync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telteno.mobile.sync.util.SessionStore;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches the manifest's launcher activity, follows the activities
 * it starts, prints the screen it reaches and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram
{
    @Test
    public void start() throws Exception
    {
        // -Dsync.token=T starts with a session; -Dsync.cloud=DIR names the cloud directory.
        if (System.getProperty("sync.token") != null)
        {
            // Set before the first activity is built, so startup already finds the token.
            SessionStore.setToken(System.getProperty("sync.token"));
        }
        if (System.getProperty("sync.cloud") != null)
        {
            // commit writes synchronously, so the value is stored before StartupActivity is
            // created.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(SyncApplication.PREF_CLOUD_DIRECTORY, System.getProperty("sync.cloud")).commit();
        }
        Activity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Caps the chain at 20 hops in case activities keep starting one another; the loop ends
        // earlier once no further activity was started.
        for (int i = 0; i < 20; i++)
        {
            // Runs tasks posted to the main looper, such as answers the backend stub posts through
            // its Handler, so activities that start the next screen from a callback get to do so.
            shadowOf(Looper.getMainLooper()).idle();
            // Takes one intent off the queue per hop; if an activity started two, the second is
            // taken on the next hop.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component (an implicit one) names no class to build, so the
            // chain stops at the current activity.
            if (next == null || next.getComponent() == null)
            {
                break;
            }
            System.out.println("started: " + next.getComponent().getClassName());
            // Passing the intent hands its extras to the new activity; setup runs it through
            // create, start and resume, and the previous activity is left as it was.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Lets work posted during the last activity's setup finish before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("title: " + activity.getTitle());
        List<String> texts = new ArrayList<String>();
        View root = activity.getWindow().getDecorView();
        collect(root, texts);
        // The latest dialog may already have been dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
        {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("texts: " + texts);
        // EXACTLY forces the decor view to a 480×800 portrait frame whatever its content asks for;
        // the dialog's window is not drawn into the picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    /**
     * Depth-first, pre-order walk: a view's own text comes before its children's, so texts follow
     * layout order.
     */
    private static void collect(View view, List<String> texts)
    {
        // isShown is false if this view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown())
        {
            return;
        }
        if (view instanceof WebView)
        {
            // A WebView is reported by the URL it last loaded, read through its shadow, rather
            // than by its page content.
            texts.add("web page " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        // Empty texts are skipped; only the text itself is read, so a hint on an empty field is
        // not collected.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
