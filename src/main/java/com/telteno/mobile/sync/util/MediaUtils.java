package com.telteno.mobile.sync.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.SyncApplication;

import java.io.File;
import java.net.URLConnection;

/**
 * Intents that open a media file in other apps, and where the file is kept for them.
 */
public final class MediaUtils
{
    /** The provider that lends the file cache's copies to other apps. */
    static final String FILE_PROVIDER = "com.telteno.mobile.sync.files";

    private MediaUtils()
    {
    }

    /**
     * Items shared in a group space are served through a download URL that the cloud gives.
     */
    public static boolean isSupercloudFile(ContentMedia media)
    {
        return media.isShared();
    }

    public static Intent createOpenIntent(ContentMedia media, Uri uri)
    {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, media.mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static Intent createViewIntent(Uri uri)
    {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, URLConnection.guessContentTypeFromName(uri.getLastPathSegment()));
    }

    public static File getTargetFile(Context context, ContentMedia media)
    {
        return ((SyncApplication) context.getApplicationContext()).getFileCache().getFileFor(media);
    }

    public static Uri getContentUri(Context context, File file)
    {
        return FileProvider.getUriForFile(context, FILE_PROVIDER, file);
    }
}
