/* Stand-in for the backend client library: what the cloud knows of a media file's content. */
package com.telteno.mobile.backend.fsio;

public class MediaMetadata
{
    private final String title;
    private final String artist;
    private final String album;

    public MediaMetadata(String title, String artist, String album)
    {
        this.title = title;
        this.artist = artist;
        this.album = album;
    }

    public String getTitle()
    {
        return title;
    }

    public String getArtist()
    {
        return artist;
    }

    public String getAlbum()
    {
        return album;
    }

    /** The cloud keeps no image information or durations here. */
    public String getImageInfo()
    {
        return null;
    }

    public Long getDuration()
    {
        return null;
    }

    public String getResolution()
    {
        return null;
    }
}
