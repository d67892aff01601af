/*
 * Keeps one mutable set of items per group id. getSelected creates and registers an empty set the
 * first time a group is read, so callers may change the returned set directly, and counts and
 * resolution see those changes. clear empties each set but keeps the group entries.
 * resolveSelection looks each selected item up again by path in a ContentRepository and drops the
 * ones it no longer finds.
 */
package com.telteno.mobile.sync;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.content.ContentRepository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The items the user selected, kept per group (the folder they were selected in).
 */
public final class SelectionManager
{
    private final Map<Long, Set<ContentMedia>> selected = new HashMap<Long, Set<ContentMedia>>();

    public Set<ContentMedia> getSelected(long group)
    {
        // The live set is returned, not a copy, and merely reading a group adds an entry for it.
        Set<ContentMedia> set = selected.get(group);
        if (set == null)
        {
            set = new HashSet<ContentMedia>();
            selected.put(group, set);
        }
        return set;
    }

    /**
     * Selects the item, or unselects it when it is selected.
     */
    public void toggle(long group, ContentMedia media)
    {
        Set<ContentMedia> set = getSelected(group);
        // remove reports whether the item was present, so one call decides between unselecting and
        // selecting; membership follows ContentMedia's equals and hashCode.
        if (!set.remove(media))
        {
            set.add(media);
        }
    }

    public void clear()
    {
        for (Set<ContentMedia> set : selected.values())
        {
            set.clear();
        }
    }

    public int getSelectedCount()
    {
        int count = 0;
        // Sums across groups, so an item held in two groups' sets counts twice.
        for (Set<ContentMedia> set : selected.values())
        {
            count += set.size();
        }
        return count;
    }

    public int getSelectedCollectionCount()
    {
        int count = 0;
        for (Set<ContentMedia> set : selected.values())
        {
            for (ContentMedia media : set)
            {
                if (media.isCollection())
                {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The selected items as the cloud has them now; items that are gone are left out.
     */
    public Set<ContentMedia> resolveSelection(ContentRepository repository)
    {
        Set<ContentMedia> resolved = new HashSet<ContentMedia>();
        for (Set<ContentMedia> set : selected.values())
        {
            for (ContentMedia media : set)
            {
                ContentMedia current = repository.getItem(media.path);
                if (current != null)
                {
                    resolved.add(current);
                }
            }
        }
        return resolved;
    }
}
