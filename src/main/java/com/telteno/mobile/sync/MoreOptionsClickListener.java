package com.telteno.mobile.sync;

import android.view.View;

import com.telteno.mobile.sync.dialogs.MoreOptionsDialogFragment;

/**
 * The selection controls' button: the options for the selection, in the current folder.
 */
final class MoreOptionsClickListener implements View.OnClickListener
{
    final MainActivity activity;

    MoreOptionsClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        MoreOptionsDialogFragment.show(activity, activity.getCurrentFolder());
    }
}
