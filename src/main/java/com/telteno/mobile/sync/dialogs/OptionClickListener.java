/*
 * Click listener for one OptionItem row in MoreOptionsDialogFragment.
 */
package com.telteno.mobile.sync.dialogs;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Closes the menu and runs the tapped option.
 */
final class OptionClickListener implements View.OnClickListener
{
    final MoreOptionsDialogFragment fragment;
    final OptionItem item;

    OptionClickListener(MoreOptionsDialogFragment fragment, OptionItem item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        // The activity is read before dismiss, then passed to runAction together with the row's
        // action.
        FragmentActivity activity = fragment.getActivity();
        fragment.dismiss();
        MoreOptionsDialogFragment.runAction(activity, item.action);
    }
}
