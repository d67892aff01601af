/*
 * Runnable for the more-options menu that opens AddToActivity in the mode fixed when the option
 * was built.
 */
package com.telteno.mobile.sync.dialogs;

import android.content.Intent;

import com.telteno.mobile.sync.addto.AddToActivity;
import com.telteno.mobile.sync.addto.AddToMode;

/**
 * Opens the add-to screen for the selection, in the mode the selection allows.
 */
final class AddToAction implements Runnable
{
    final MoreOptionsDialogFragment fragment;
    final AddToMode mode;

    AddToAction(MoreOptionsDialogFragment fragment, AddToMode mode)
    {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void run()
    {
        // The mode travels as its toString() text. Request code 0 returns the result to the host
        // activity rather than the fragment.
        fragment.getActivity().startActivityForResult(new Intent(fragment.getActivity(), AddToActivity.class)
                .putExtra(AddToActivity.EXTRA_MODE, mode.toString()), 0);
    }
}
