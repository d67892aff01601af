/*
 * Shows a list dialog with two entries, refresh and about, titled with the product name. onCreate
 * fills menuItems before onCreateView binds the list to a MenuAdapter and routes taps to a
 * MenuItemClickListener. show attaches the dialog under a fixed tag.
 */
package com.telteno.mobile.sync.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.util.Log;

import java.util.ArrayList;

public class OperatorActivityMenuDialog extends DialogFragment {

    private static final String fragmentTag = OperatorActivityMenuDialog.class.getName()+"_ood";

    /**
     * The order of additions sets list position: index 0 is refresh and index 1 is about.
     */
    final ArrayList menuItems = new ArrayList();

    private ListView menuList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	menuItems.add(getString(R.string.REFRESH));
	menuItems.add(getString(R.string.ABOUT_MENU_TITLE));
	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	final View v = inflater.inflate(R.layout.operator_menu, container);
	menuList = (ListView) v.findViewById(R.id.operator_menu_list);
	menuList.setAdapter(new MenuAdapter(this));
	menuList.setOnItemClickListener(new MenuItemClickListener(this));
	// A tap outside the dialog cancels it.
	getDialog().setCanceledOnTouchOutside(true);
	getDialog().setTitle(getString(R.string.PRODUCT_NAME));
	return v;
    }
    
    public static void show(FragmentActivity activity) {
	DialogFragment dialogFragment = new OperatorActivityMenuDialog();
	// An IllegalStateException from show, such as one raised after state was saved, is logged with
	// its message, and the dialog is not shown.
	try {
	    dialogFragment.show(activity.getSupportFragmentManager(),
		    fragmentTag);
	} catch (IllegalStateException ex) {
	    Log.debug("OperatorActivityMenuDialog", "Could not display dialog" + ex.getMessage());
	}

    }
}
