/*
 * Handles a choice in SortOptionsDialogFragment's single-choice list.
 */
package com.telteno.mobile.sync.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * Applies the chosen sort order to the grid and closes the dialog.
 */
final class SortChoiceListener implements DialogInterface.OnClickListener
{
    final SortOptionsDialogFragment fragment;

    SortChoiceListener(SortOptionsDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        FragmentActivity activity = fragment.getActivity();
        // The chosen index in SORT_OPTIONS becomes the grid's sort. The options menu is then
        // invalidated so it is rebuilt for the new order.
        fragment.getGrid().setSort(which);
        activity.supportInvalidateOptionsMenu();
        dialog.dismiss();
    }
}
