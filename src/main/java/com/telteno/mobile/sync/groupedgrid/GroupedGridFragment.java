package com.telteno.mobile.sync.groupedgrid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The main screen's grid of media, grouped: folders first, then files, each group in the sort
 * order that the fragment's arguments hold.
 */
public class GroupedGridFragment extends Fragment
{
    /**
     * The sort order, an index into R.array.SORT_OPTIONS: name, size or type.
     */
    public static final String ARG_SORT = "GroupedGridFragment.sort";

    final List<ContentMedia> items = new ArrayList<ContentMedia>();
    private MediaGridAdapter adapter;
    GridView grid;

    public GroupedGridFragment()
    {
        Bundle args = new Bundle();
        args.putInt(ARG_SORT, MediaOrder.BY_NAME);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.grouped_grid, container, false);
        grid = (GridView) view.findViewById(R.id.grid);
        adapter = new MediaGridAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new MediaClickListener(this));
        return view;
    }

    public void setItems(List<ContentMedia> media)
    {
        items.clear();
        items.addAll(media);
        Collections.sort(items, new MediaOrder(getArguments().getInt(ARG_SORT)));
        refresh();
    }

    public List<ContentMedia> getItems()
    {
        return items;
    }

    public void setSort(int sort)
    {
        getArguments().putInt(ARG_SORT, sort);
        setItems(new ArrayList<ContentMedia>(items));
    }

    /**
     * Shows the items again, for example after the selection changed.
     */
    public void refresh()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fewer than two items have no order to choose.
     */
    public boolean isSortDisabled()
    {
        return items.size() < 2;
    }
}
