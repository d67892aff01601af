/*
 * Accumulates, for each content type, the count and total byte size of a scan's files and, when
 * asked to keep them, the file list. The scanner adds files one at a time, and readers query by
 * type, getting zero or an empty list for types with no files.
 */
package com.telteno.mobile.sync.backup.scan;

import com.telteno.mobile.backend.fsio.ContentType;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The files a scan found, counted and sized per content type; listed too unless counting only.
 */
public final class ScanResult
{
    private final Map<ContentType, Integer> counts = new EnumMap<ContentType, Integer>(ContentType.class);
    private final Map<ContentType, Long> sizes = new EnumMap<ContentType, Long>(ContentType.class);
    private final Map<ContentType, List<File>> files = new EnumMap<ContentType, List<File>>(ContentType.class);

    void add(ContentType type, File file, boolean keep)
    {
        // Counts and sizes grow for every file, kept or not; for example, adding a 2,000-byte
        // image and a 3,000-byte image gives a count of 2 and a size of 5,000.
        counts.put(type, getFileCount(type) + 1);
        sizes.put(type, getTotalSize(type) + file.length());
        if (keep)
        {
            getFiles(type).add(file);
        }
    }

    public int getFileCount(ContentType type)
    {
        Integer count = counts.get(type);
        return count == null ? 0 : count;
    }

    public long getTotalSize(ContentType type)
    {
        Long size = sizes.get(type);
        return size == null ? 0 : size;
    }

    /**
     * Creates and stores an empty list on the first request, so each call returns the same live
     * list that add appends to.
     */
    public List<File> getFiles(ContentType type)
    {
        List<File> list = files.get(type);
        if (list == null)
        {
            list = new ArrayList<File>();
            files.put(type, list);
        }
        return list;
    }
}
