package com.telteno.mobile.sync.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class StreamUtils
{
    public static final int BUFFER_SIZE = 8192;

    private StreamUtils()
    {
    }

    /**
     * Closes the stream if there is one, ignoring a failure to close.
     */
    public static void closeQuietly(Closeable stream)
    {
        try
        {
            if (stream != null)
            {
                stream.close();
            }
        }
        catch (IOException e)
        {
            // Nothing more can be done with it.
        }
    }

    /**
     * Downloads the URL into the file.
     */
    public static void download(String url, File target) throws IOException
    {
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target))
        {
            in.transferTo(out);
        }
    }
}
