/*
 * Adapter over the fragment's item list; it reads the list live, so notifyDataSetChanged after a
 * change is all a refresh needs. Each cell is a text view with the item's name, a slash appended
 * for folders, and it is activated when the item is in the selection of the app's current group.
 */
package com.telteno.mobile.sync.groupedgrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;

/**
 * One cell for each item of the grid; selected items are marked.
 */
final class MediaGridAdapter extends BaseAdapter
{
    final GroupedGridFragment fragment;

    MediaGridAdapter(GroupedGridFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public int getCount()
    {
        return fragment.items.size();
    }

    @Override
    public ContentMedia getItem(int position)
    {
        return fragment.items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id comes from the media item, not its position, so it follows the item when sorting
        // moves it.
        return getItem(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reuses the recycled cell the grid passes in, and inflates a new one only when there is
        // none.
        TextView cell = (TextView) (convertView != null ? convertView
                : View.inflate(parent.getContext(), R.layout.grid_item, null));
        ContentMedia media = getItem(position);
        // A folder named Music shows as "Music/"; a file shows its plain name.
        cell.setText(media.isFolder() ? media.name + "/" : media.name);
        long group = ((SyncApplication) SyncApplication.getAppContext()).getCurrentGroup();
        // The selection is looked up anew for each cell, so a refresh shows selection changes at
        // once.
        cell.setActivated(SyncApplication.getSelectionManager().getSelected(group).contains(media));
        return cell;
    }
}
