/*
 * Item click listener for the grouped grid that hands the tapped item to MainActivity.
 */
package com.telteno.mobile.sync.groupedgrid;

import android.view.View;
import android.widget.AdapterView;

import com.telteno.mobile.sync.MainActivity;

/**
 * Hands a tapped item to the main screen.
 */
final class MediaClickListener implements AdapterView.OnItemClickListener
{
    final GroupedGridFragment fragment;

    MediaClickListener(GroupedGridFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * position indexes the fragment's sorted items, the same list the adapter shows; the hosting
     * activity must be a MainActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ((MainActivity) fragment.getActivity()).onMediaTapped(fragment.items.get(position));
    }
}
