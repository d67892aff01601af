package com.telteno.mobile.sync.backup.scan;

import com.telteno.mobile.backend.fsio.ContentType;

import java.io.File;

/**
 * A device folder searched for files of one content type.
 */
public final class ScanTarget
{
    final ContentType type;
    final File directory;

    ScanTarget(ContentType type, File directory)
    {
        this.type = type;
        this.directory = directory;
    }
}
