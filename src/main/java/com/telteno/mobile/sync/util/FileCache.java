package com.telteno.mobile.sync.util;

import com.telteno.mobile.backend.fsio.ContentMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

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
        copy.getParentFile().mkdirs();
        File part = new File(copy.getPath() + ".part");
        try (InputStream in = new URL(media.getFileUrl()).openStream(); OutputStream out = new FileOutputStream(part))
        {
            in.transferTo(out);
        }
        if (!part.renameTo(copy))
        {
            throw new IOException("Cannot store " + copy);
        }
        media.setLocalPath(copy.getPath());
        return copy;
    }
}
