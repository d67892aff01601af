/*
 * A bound service that owns one MediaPlayer from onCreate until onDestroy, so playback outlives
 * the page's recreation. Pages reach it through LocalBinder: setListener routes the player's
 * completion, error, buffering and seek callbacks to a FullScreenAudioFragment, and setObserver
 * records the page on screen. The control methods turn the player's IllegalStateException, and for
 * prepare also IOException, into PlaybackException, so callers handle one checked type. The
 * player's state machine needs reset, then a file or stream source, then prepare, which calls the
 * listener's onPrepared, then start; reset also takes or gives up audio focus.
 */
package com.telteno.mobile.sync.fullscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.Fragment;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.R;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the MediaPlayer apart from the page that shows it. While the page is away a notification
 * stands in for its controls.
 */
public class MediaPlayerService extends Service
{
    /**
     * A single id, so each showNotification replaces the previous notification instead of adding
     * another.
     */
    static final int NOTIFICATION_ID = 1;
    /**
     * Channel id, used from Android O on where every notification needs a channel.
     */
    static final String CHANNEL = "playback";

    private final IBinder binder = new LocalBinder();
    /**
     * Last positions in milliseconds, keyed by media path; a later update for the same path
     * overwrites the earlier one.
     */
    private final Map<String, Integer> positions = new HashMap<String, Integer>();
    private MediaPlayer player;
    private FullScreenAudioFragment listener;
    /**
     * The page on screen, or null while it is away.
     */
    private Fragment observer;

    /**
     * Gives the bound page this service.
     */
    final class LocalBinder extends Binder
    {
        MediaPlayerService getService()
        {
            return MediaPlayerService.this;
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        player = new MediaPlayer();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onDestroy()
    {
        cancelNotification();
        // Frees the player's native resources; it cannot be used after this.
        player.release();
        super.onDestroy();
    }

    /**
     * The page that gets the player's callbacks.
     */
    void setListener(FullScreenAudioFragment fragment)
    {
        listener = fragment;
        player.setOnCompletionListener(fragment);
        player.setOnErrorListener(fragment);
        player.setOnBufferingUpdateListener(fragment);
        player.setOnSeekCompleteListener(fragment);
    }

    /**
     * The page on screen; none while it is gone.
     */
    void setObserver(Fragment fragment)
    {
        observer = fragment;
    }

    void setFileSource(FileDescriptor descriptor, long length) throws IOException
    {
        // Plays length bytes starting at offset 0 of the descriptor; closing the descriptor stays
        // with the caller.
        player.setDataSource(descriptor, 0, length);
    }

    void setStreamSource(String url) throws IOException
    {
        player.setDataSource(url);
    }

    /**
     * Prepares the source, then tells the page it is ready.
     */
    void prepare() throws PlaybackException
    {
        try
        {
            // Synchronous: blocks the calling thread until the source is ready, which for a stream
            // includes network buffering.
            player.prepare();
        }
        catch (IOException | IllegalStateException e)
        {
            throw new PlaybackException("Cannot prepare the source.", e);
        }
        // setListener registers no prepared listener, so onPrepared is called directly here, and
        // only when a listener is set.
        if (listener != null)
        {
            listener.onPrepared(player);
        }
    }

    void start() throws PlaybackException
    {
        try
        {
            // Full volume again, undoing an earlier duck.
            player.setVolume(1f, 1f);
            player.start();
        }
        catch (IllegalStateException e)
        {
            throw new PlaybackException("Cannot start.", e);
        }
    }

    void pause() throws PlaybackException
    {
        try
        {
            player.pause();
        }
        catch (IllegalStateException e)
        {
            throw new PlaybackException("Cannot pause.", e);
        }
    }

    void stop() throws PlaybackException
    {
        try
        {
            player.stop();
        }
        catch (IllegalStateException e)
        {
            throw new PlaybackException("Cannot stop.", e);
        }
    }

    /**
     * Returns the player to its idle state. A new playback sequence takes the audio focus; any other
     * reset gives it up.
     */
    void reset(boolean newSequence) throws PlaybackException
    {
        try
        {
            player.reset();
        }
        catch (IllegalStateException e)
        {
            throw new PlaybackException("Cannot reset.", e);
        }
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A new sequence requests lasting focus for music playback with the listener as the focus
        // callback; with no listener, focus is neither requested nor abandoned.
        if (newSequence && listener != null)
        {
            audio.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        else if (listener != null)
        {
            audio.abandonAudioFocus(listener);
        }
    }

    void seekTo(int msec) throws PlaybackException
    {
        try
        {
            player.seekTo(msec);
        }
        catch (IllegalStateException e)
        {
            throw new PlaybackException("Cannot seek.", e);
        }
    }

    int getDuration() throws PlaybackException
    {
        try
        {
            return player.getDuration();
        }
        catch (IllegalStateException e)
        {
            throw new PlaybackException("No duration.", e);
        }
    }

    int getCurrentPosition() throws PlaybackException
    {
        try
        {
            return player.getCurrentPosition();
        }
        catch (IllegalStateException e)
        {
            throw new PlaybackException("No position.", e);
        }
    }

    boolean isPlaying() throws PlaybackException
    {
        try
        {
            return player.isPlaying();
        }
        catch (IllegalStateException e)
        {
            throw new PlaybackException("No state.", e);
        }
    }

    /**
     * Plays more quietly while another app speaks briefly.
     */
    void duck()
    {
        // Twenty percent of full volume; the next start brings it back to 1.0.
        player.setVolume(0.2f, 0.2f);
    }

    /**
     * Remembers how far the media has played.
     */
    void updatePlaybackPosition(ContentMedia media)
    {
        positions.put(media.path, player.getCurrentPosition());
    }

    void showNotification(String title, String mimeType)
    {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // setOngoing keeps the user from swiping the notification away while playback lasts.
        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_menu).setContentTitle(title)
                .setContentText(mimeType).setOngoing(true);
        // Creating a channel that already exists only updates it, so this runs on every call
        // without adding channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.PLAYBACK_CHANNEL), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    void cancelNotification()
    {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
