/*
 * Adapter over OperatorActivityMenuDialog.menuItems. It reads the list afresh on every call, so
 * the rows show whatever the dialog holds when the list redraws.
 */
package com.telteno.mobile.sync.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows the menu dialog's items, one text row each.
 */
final class MenuAdapter extends BaseAdapter
{
    final OperatorActivityMenuDialog dialog;

    MenuAdapter(OperatorActivityMenuDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public int getCount()
    {
        return dialog.menuItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dialog.menuItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions; the rows have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused; otherwise the platform's single-text layout is inflated. Each
        // item must be a String, or the cast fails.
        View row = convertView != null ? convertView
                : View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null);
        ((TextView) row.findViewById(android.R.id.text1)).setText((String) getItem(position));
        return row;
    }
}
