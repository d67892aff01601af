/*
 * Opens the operator page's menu dialog for its OperatorActivity when the on-screen menu button is
 * clicked.
 */
package com.telteno.mobile.sync;

import android.view.View;

import com.telteno.mobile.sync.dialogs.OperatorActivityMenuDialog;

/**
 * The on-screen menu button of the operator page.
 */
final class MenuClickListener implements View.OnClickListener
{
    final OperatorActivity activity;

    MenuClickListener(OperatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        OperatorActivityMenuDialog.show(activity);
    }
}
