/*
 * Comparator that puts folders before files, then orders each group by the chosen key, with names
 * as the tie-breaker.
 */
package com.telteno.mobile.sync.groupedgrid;

import com.telteno.mobile.backend.fsio.ContentMedia;

import java.util.Comparator;

/**
 * Folders before files; within each group by name, by size (largest first) or by type.
 */
final class MediaOrder implements Comparator<ContentMedia>
{
    static final int BY_NAME = 0;
    static final int BY_SIZE = 1;

    final int sort;

    MediaOrder(int sort)
    {
        this.sort = sort;
    }

    @Override
    public int compare(ContentMedia a, ContentMedia b)
    {
        if (a.isFolder() != b.isFolder())
        {
            // Mixed kinds are settled here, before any sort key is read.
            return a.isFolder() ? -1 : 1;
        }
        int order = 0;
        if (sort == BY_SIZE)
        {
            // b is compared to a, so larger comes first: 5 MB before 2 MB.
            order = Long.compare(b.size, a.size);
        }
        else if (sort != BY_NAME)
        {
            // Any value other than the two constants sorts by MIME type; String.valueOf turns a
            // null type into the text "null".
            order = String.valueOf(a.mimeType).compareTo(String.valueOf(b.mimeType));
        }
        // Ties, and every BY_NAME comparison, fall back to the case-insensitive name.
        return order != 0 ? order : a.name.compareToIgnoreCase(b.name);
    }
}
