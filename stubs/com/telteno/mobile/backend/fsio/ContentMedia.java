/*
 * Stand-in for the backend client library: one file, folder, collection or group space of the
 * user's cloud, as BackendClient reads it from the cloud directory.
 */
package com.telteno.mobile.backend.fsio;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.telteno.mobile.backend.api.BackendClient;

import java.io.File;

public class ContentMedia implements Parcelable
{
    public String name;
    /** The path in the cloud, "/" for the top level. */
    public String path;
    public String id;
    public String contentId;
    public long size;
    public String mimeType;
    public MediaType type;
    public int transcodingStatus;
    public String downloadUrl;
    public String destinationId;
    private final long itemId;
    private final boolean readOnly;
    private final String fileUrl;
    private MediaMetadata metadata;
    private String localPath;

    public ContentMedia(String path, long itemId, MediaType type, String mimeType, long size, boolean readOnly, String fileUrl)
    {
        this.path = path;
        this.name = path.substring(path.lastIndexOf('/') + 1);
        this.id = path;
        this.contentId = path;
        this.destinationId = path.indexOf('/', 1) < 0 ? path : path.substring(0, path.indexOf('/', 1));
        this.itemId = itemId;
        this.type = type;
        this.mimeType = mimeType;
        this.size = size;
        this.readOnly = readOnly;
        this.fileUrl = fileUrl;
    }

    public static String getTitle(Context context, ContentMedia media)
    {
        MediaMetadata m = media.getMetadata();
        return m != null && m.getTitle() != null ? m.getTitle() : media.name;
    }

    public MediaMetadata getMetadata()
    {
        return metadata;
    }

    public void setMetadata(MediaMetadata metadata)
    {
        this.metadata = metadata;
    }

    /** The copy of this item on the device, or null. */
    public String getLocalPath()
    {
        return localPath;
    }

    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public long getItemId()
    {
        return itemId;
    }

    public long getFileId()
    {
        return itemId;
    }

    public String getParentPath()
    {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    public boolean isFolder()
    {
        return type == MediaType.FOLDER || type == MediaType.FSIO_COLLECTION || type == MediaType.FSIO_COLLABORATION;
    }

    public boolean isCollection()
    {
        return type == MediaType.FSIO_COLLECTION;
    }

    public boolean isRemovableCollection()
    {
        return isCollection() && !readOnly;
    }

    public boolean isCollectionItem()
    {
        return !isFolder() && getParentPath().startsWith("/" + BackendClient.COLLECTIONS + "/");
    }

    public boolean isInCollection()
    {
        return isCollectionItem();
    }

    /** Items of a group space are shared with its members. */
    public boolean isShared()
    {
        return path.startsWith("/" + BackendClient.GROUP_SPACES + "/");
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean isProtected()
    {
        return readOnly;
    }

    public boolean isRestricted()
    {
        return readOnly;
    }

    public boolean isLocked()
    {
        return readOnly && !isFolder();
    }

    /** The cloud directory keeps no favourites. */
    public boolean isFavorite()
    {
        return false;
    }

    public boolean isDownloaded()
    {
        return localPath != null && new File(localPath).isFile();
    }

    public boolean isImage()
    {
        return type == MediaType.MEDIA_IMAGE;
    }

    public boolean isAudio()
    {
        return type == MediaType.MEDIA_AUDIO;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof ContentMedia && ((ContentMedia) o).path.equals(path);
    }

    @Override
    public int hashCode()
    {
        return path.hashCode();
    }

    @Override
    public String toString()
    {
        return path;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(path);
        out.writeLong(itemId);
        out.writeString(type.name());
        out.writeString(mimeType);
        out.writeLong(size);
        out.writeInt(readOnly ? 1 : 0);
        out.writeString(fileUrl);
        out.writeString(localPath);
        out.writeString(downloadUrl);
        out.writeInt(transcodingStatus);
        out.writeStringArray(metadata == null ? null : new String[] {metadata.getTitle(), metadata.getArtist(), metadata.getAlbum()});
    }

    public static final Creator<ContentMedia> CREATOR = new Creator<ContentMedia>()
    {
        @Override
        public ContentMedia createFromParcel(Parcel in)
        {
            ContentMedia m = new ContentMedia(in.readString(), in.readLong(), MediaType.valueOf(in.readString()), in.readString(),
                    in.readLong(), in.readInt() != 0, in.readString());
            m.localPath = in.readString();
            m.downloadUrl = in.readString();
            m.transcodingStatus = in.readInt();
            String[] meta = in.createStringArray();
            m.metadata = meta == null ? null : new MediaMetadata(meta[0], meta[1], meta[2]);
            return m;
        }

        @Override
        public ContentMedia[] newArray(int size)
        {
            return new ContentMedia[size];
        }
    };
}
