/*
 * Shows a single-choice list from SORT_OPTIONS with the grid's current ARG_SORT index preselected.
 * SortChoiceListener applies a tap and closes the dialog, so the dialog has no buttons.
 */
package com.telteno.mobile.sync.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.groupedgrid.GroupedGridFragment;

/**
 * Lets the user choose the order of the main screen's grid.
 */
public class SortOptionsDialogFragment extends DialogFragment
{
    static final String TAG = "SortOptionsDialogFragment";

    public static void show(FragmentActivity activity)
    {
        new SortOptionsDialogFragment().show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * The menu title for the sort order that the grid's arguments hold.
     */
    public static String getSortTitle(Bundle gridArguments)
    {
        String[] options = SyncApplication.getAppContext().getResources().getStringArray(R.array.SORT_OPTIONS);
        // ARG_SORT indexes SORT_OPTIONS: with 2 stored, the third entry fills SORT_TITLE's
        // placeholder. Bundle.getInt gives 0 when the key is absent, so a grid without it shows
        // the first option.
        return SyncApplication.getAppContext().getString(R.string.SORT_TITLE, options[gridArguments.getInt(GroupedGridFragment.ARG_SORT)]);
    }

    GroupedGridFragment getGrid()
    {
        // Only valid while the main screen's current fragment is a GroupedGridFragment; otherwise
        // the cast fails.
        return (GroupedGridFragment) ((MainActivity) getActivity()).getCurrentFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.SORT_DIALOG_TITLE)
                .setSingleChoiceItems(R.array.SORT_OPTIONS, getGrid().getArguments().getInt(GroupedGridFragment.ARG_SORT),
                        new SortChoiceListener(this)).create();
    }
}
