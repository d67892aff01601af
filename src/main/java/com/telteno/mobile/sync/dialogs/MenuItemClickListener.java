/*
 * Handles a tap in OperatorActivityMenuDialog: it closes the dialog, then acts on the host
 * activity.
 */
package com.telteno.mobile.sync.dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telteno.mobile.sync.AboutActivity;
import com.telteno.mobile.sync.OperatorActivity;

/**
 * Runs the chosen menu item: the first reloads the operator page, the second opens About.
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener
{
    final OperatorActivityMenuDialog dialog;

    MenuItemClickListener(OperatorActivityMenuDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The cast fails if the dialog is shown from any activity other than OperatorActivity.
        OperatorActivity activity = (OperatorActivity) dialog.getActivity();
        dialog.dismiss();
        // Only position 0 reloads; every other position, not just 1, opens AboutActivity.
        if (position == 0)
        {
            activity.reloadPage();
        }
        else
        {
            activity.startActivity(new Intent(activity, AboutActivity.class));
        }
    }
}
