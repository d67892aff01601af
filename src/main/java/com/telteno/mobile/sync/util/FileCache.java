package com.telteno.mobile.sync.util;

import com.telteno.mobile.backend.fsio.ContentMedia;

import java.io.File;
import java.io.IOException;

/**
 * The device's copies of cloud files, kept under the cloud path of each file.
 */
public final class FileCache
{
    private final File directory;

    public FileCache(File directory)
    {
        this.directory = directory;
    }

    public File getFileFor(ContentMedia media)
    {
        return new File(directory, media.path);
    }

    /**
     * Fetches the file from its URL into the cache and returns the copy.
     */
    public File download(ContentMedia media) throws IOException
    {
        File copy = getFileFor(media);
        File part = new File(copy.getPath() + ".part");
        StreamUtils.download(media.getFileUrl(), part);
        if (!part.renameTo(copy))
        {
            throw new IOException("Cannot store " + copy);
        }
        media.setLocalPath(copy.getPath());
        return copy;
    }
}
