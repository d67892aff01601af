/*
 * Hosts the full-screen page for one media item taken from the launching intent's EXTRA_MEDIA
 * extra. onCreate stores the item in a static field before super.onCreate, so restored fragments
 * can read it through getShownMedia. It then sets the title, and on first creation only it adds
 * the audio fragment to its container plus a cast fragment under CAST_FRAGMENT_TAG. The options
 * menu is inflated from the main menu and filled by ActionBarAction: the home button finishes the
 * activity and other items go to their matching action. When the activity finishes for good,
 * onDestroy broadcasts ACTION_EXIT to this app's package only.
 */
package com.telteno.mobile.sync.fullscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncDialog;
import com.telteno.mobile.sync.actionbar.ActionBarAction;
import com.telteno.mobile.sync.actionbar.ActionBarHelper;
import com.telteno.mobile.sync.cast.CastFragment;

/**
 * Shows one media item full screen, titled with it, with the action bar's actions for it. Audio
 * plays in FullScreenAudioFragment. Closing it broadcasts ACTION_EXIT.
 */
public class FullScreenActivity extends ActionBarActivity
{
    public static final String CAST_FRAGMENT_TAG = "FullScreenActivity.cast";
    public static final String ACTION_EXIT = "com.telteno.mobile.sync.fullscreen.FullScreenActivity.ACTION_EXIT";
    public static final String EXTRA_MEDIA = "com.telteno.mobile.sync.fullscreen.FullScreenActivity.MEDIA";
    static final String ERROR_TAG = "FullScreenActivity.error";

    /**
     * Static, so it can be read without an instance; each onCreate overwrites it, so it holds the
     * item of the most recently created page.
     */
    private static ContentMedia shownMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set first: a restored FullScreenAudioFragment reads it while super.onCreate runs.
        shownMedia = getIntent().getParcelableExtra(EXTRA_MEDIA);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen);
        ActionBarHelper.setTitleForMedia(shownMedia, this);
        // On recreation the fragment manager restores both fragments itself, and adding them again
        // would create duplicates.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.fullscreenAudioContainer, new FullScreenAudioFragment(shownMedia))
                    .add(new CastFragment(), CAST_FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onDestroy()
    {
        // A configuration change also destroys the activity, but isFinishing is false then, so
        // ACTION_EXIT goes out only on a real close.
        if (isFinishing())
        {
            // setPackage limits delivery to receivers inside this app.
            sendBroadcast(new Intent(ACTION_EXIT).setPackage(getPackageName()));
        }
        super.onDestroy();
    }

    public ContentMedia getCurrentMedia()
    {
        return shownMedia;
    }

    public static ContentMedia getShownMedia()
    {
        return shownMedia;
    }

    public void showError(int message)
    {
        SyncDialog.showMessage(this, ERROR_TAG, getString(message));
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
        // ActionBarAction decides which of the inflated items show for this activity.
        ActionBarAction.showActionBar(menu, this);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        // Items with no matching action go to the default handling.
        ActionBarAction action = ActionBarAction.findById(item.getItemId());
        return action != null ? action.perform(this) : super.onOptionsItemSelected(item);
    }
}
