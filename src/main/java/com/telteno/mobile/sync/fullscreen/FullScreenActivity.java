package com.telteno.mobile.sync.fullscreen;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.actionbar.ActionBarAction;
import com.telteno.mobile.sync.actionbar.ActionBarHelper;

/**
 * Shows one media item full screen, titled with it, with the action bar's actions for it.
 */
public class FullScreenActivity extends ActionBarActivity
{
    public static final String CAST_FRAGMENT_TAG = "FullScreenActivity.cast";
    public static final String EXTRA_MEDIA = "com.telteno.mobile.sync.fullscreen.FullScreenActivity.MEDIA";

    private static ContentMedia shownMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        shownMedia = getIntent().getParcelableExtra(EXTRA_MEDIA);
        ActionBarHelper.setTitleForMedia(shownMedia, this);
    }

    public ContentMedia getCurrentMedia()
    {
        return shownMedia;
    }

    public static ContentMedia getShownMedia()
    {
        return shownMedia;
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
            finish();
            return true;
        }
        ActionBarAction action = ActionBarAction.findById(item.getItemId());
        return action != null ? action.perform(this) : super.onOptionsItemSelected(item);
    }
}
