/*
 * Lists the target folders named by the AddToMode passed in the intent. On a tap, it adds every
 * resolved selected item to the chosen target through the backend client, refreshes the content,
 * and finishes with RESULT_OK. targets is filled in onCreate in the same order as the adapter's
 * names, so a clicked position indexes both lists.
 */
package com.telteno.mobile.sync.addto;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.content.ContentRepository;
import com.telteno.mobile.sync.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the collections and/or group spaces that the mode names; the selection is added to the
 * one the user picks.
 */
public class AddToActivity extends ListActivity
{
    /**
     * Must hold the name of an AddToMode constant, because onCreate reads it with valueOf.
     */
    public static final String EXTRA_MODE = "com.telteno.sync.extra.addto.addtoactivitymode";

    final List<ContentMedia> targets = new ArrayList<ContentMedia>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ACTION_ADD_TO_TITLE);
        AddToMode mode = AddToMode.valueOf(getIntent().getStringExtra(EXTRA_MODE));
        ContentRepository repository = ((SyncApplication) getApplication()).getContentRepository();
        // The two checks are exclusions. ADD_TO_COLLECTIONS lists only collections,
        // ADD_TO_COLLABORATIONS lists only group spaces, and ADD_TO_BOTH or ADD_TO_SYNC list both,
        // collections first.
        if (mode != AddToMode.ADD_TO_COLLABORATIONS)
        {
            targets.addAll(repository.list(ContentRepository.COLLECTIONS_PATH));
        }
        if (mode != AddToMode.ADD_TO_COLLECTIONS)
        {
            targets.addAll(repository.list(ContentRepository.GROUP_SPACES_PATH));
        }
        List<String> names = new ArrayList<String>();
        for (ContentMedia target : targets)
        {
            names.add(target.name);
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id)
    {
        SyncApplication app = (SyncApplication) getApplication();
        // position matches targets because names was built from targets in the same order.
        ContentMedia target = targets.get(position);
        // Each item is added on its own; an IOException is logged and the loop moves on, so one
        // failure does not stop the others.
        for (ContentMedia media : SyncApplication.getSelectionManager().resolveSelection(app.getContentRepository()))
        {
            try
            {
                app.getBackendClient().addTo(target.path, media);
            }
            catch (IOException e)
            {
                Logger.error("AddToActivity", "Could not add " + media.name + " to " + target.name + ": " + e.getMessage());
            }
        }
        // The refresh and RESULT_OK happen even when some adds failed.
        app.getContentRepository().refresh();
        setResult(Activity.RESULT_OK);
        finish();
    }
}
