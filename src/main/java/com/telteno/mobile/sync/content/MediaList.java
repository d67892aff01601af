/*
 * A plain list of one folder's ContentMedia, filled by ContentRepository.list; count() equals
 * size().
 */
package com.telteno.mobile.sync.content;

import com.telteno.mobile.backend.fsio.ContentMedia;

import java.util.ArrayList;

/**
 * The items of one folder.
 */
public final class MediaList extends ArrayList<ContentMedia>
{
    public int count()
    {
        return size();
    }
}
