/*
 * Base for full-screen playback pages; subclasses start the player, show progress and react to a
 * ready source or a stream URL answer. getLocalFile prefers the item's own local path, then a
 * cached copy whose length equals the item's size. Without either, requestStreamUrl asks the
 * backend client for a URL, and onResult forwards the answer only while the fragment is attached.
 * The loading spinner, the error dialogs and the shared StreamingController flag are switched
 * around preparation, playback and release. onDestroy releases, drops the Wi-Fi lock if held and
 * unregisters receiver, so receiver must have been registered with the activity by then.
 */
package com.telteno.mobile.sync.fullscreen;

import android.content.BroadcastReceiver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telteno.mobile.backend.api.BackendResult;
import com.telteno.mobile.backend.api.BackendResultListener;
import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.backend.fsio.batch.BatchResponse;
import com.telteno.mobile.backend.fsio.model.FsioResponse;
import com.telteno.mobile.backend.fsio.requests.StreamUrlRequest;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;

import java.io.File;

/**
 * The full-screen page of one media item: it plays the local or cached copy when there is one and
 * a stream otherwise, and keeps the loading, controls and streaming state.
 */
public abstract class FullScreenMediaFragment extends Fragment implements MediaControllerListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener, BackendResultListener
{
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final ContentMedia media;
    File mediaFile;
    /**
     * When true, onPrepared starts playback as soon as the player is ready; when false, preparing
     * only loads the source.
     */
    boolean resumeOnReady;
    FullScreenMediaController mediaController;
    BroadcastReceiver receiver;
    WifiManager.WifiLock wifiLock;
    int retryCount;
    int seekPosition;
    /**
     * Last buffering percentage, 0 to 100, handed to the controller's progress bar through
     * getBufferPercentage.
     */
    int bufferProgress;
    /** The page stays when playback completes; it never does here, so it closes. */
    boolean keepPlaying;
    /**
     * The most recent stream URL request; each requestStreamUrl call replaces it.
     */
    StreamUrlRequest pendingRequest;
    /**
     * One listener shared by every view that toggles the controls on a tap.
     */
    final View.OnClickListener mediaClickListener = new ControlsToggleListener(this);

    FullScreenMediaFragment(ContentMedia media)
    {
        this.media = media;
    }

    /**
     * Starts playback once the source is ready.
     */
    protected abstract void startMediaPlayer();

    public abstract void updateProgress(long progress, long total);

    public abstract void onSourceReady();

    public abstract void onStreamUrlReceived(BackendResult result);

    SyncApplication app()
    {
        return (SyncApplication) getActivity().getApplication();
    }

    /**
     * A copy on the device: the item's own local file, or the file cache's complete copy.
     */
    boolean isAvailableLocally()
    {
        return getLocalFile() != null;
    }

    File getLocalFile()
    {
        // A local path that is missing or names a directory falls through to the cache.
        if (media.getLocalPath() != null && new File(media.getLocalPath()).isFile())
        {
            return new File(media.getLocalPath());
        }
        File cached = app().getFileCache().getFileFor(media);
        // A shorter cached file counts as absent: a 3 MB partial copy of a 5 MB item returns null,
        // so the item streams instead.
        return cached.isFile() && cached.length() == media.size ? cached : null;
    }

    void requestStreamUrl()
    {
        setLoading(true);
        pendingRequest = new StreamUrlRequest(media.path);
        app().getBackendClient().execute(pendingRequest, this);
    }

    @Override
    public void onResult(BackendResult result)
    {
        // The backend answers asynchronously; if the fragment was detached meanwhile, getActivity
        // is null and the result is dropped, since the handlers reach into the activity's views.
        if (getActivity() != null)
        {
            onStreamUrlReceived(result);
        }
    }

    String getStreamUrl(BatchResponse response)
    {
        FsioResponse result = response.getResult();
        // Null for a missing or failed result; otherwise the result's item is cast to ContentMedia
        // and its downloadUrl is the stream URL.
        return result != null && result.isSuccess() ? ((ContentMedia) result.getItem()).downloadUrl : null;
    }

    void setLoading(boolean loading)
    {
        // The spinner lives in the activity's layout, so this needs an attached activity.
        getActivity().findViewById(R.id.fullscreenLoading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    void handleSourceFailure(boolean local)
    {
        // Hides the spinner before the dialog; local picks the playback message for a device copy
        // and the streaming message for a stream.
        setLoading(false);
        ((FullScreenActivity) getActivity()).showError(local ? R.string.ERROR_MEDIA_PLAYBACK_FAILED : R.string.ERROR_MEDIA_STREAMING_FAILED);
    }

    @Override
    public void onPrepared(MediaPlayer player)
    {
        // Preparation can finish before playback is wanted, so it starts only when resumeOnReady
        // was set.
        if (resumeOnReady)
        {
            startMediaPlayer();
        }
    }

    /**
     * A stream is prepared: it plays, and counts as streaming until released.
     */
    void onPlaybackStarted()
    {
        setLoading(false);
        // Raised before starting; releaseResources lowers it again.
        StreamingController.getInstance().setStreaming(true);
        startMediaPlayer();
    }

    void showControls()
    {
        mediaController.show();
    }

    void updateControls()
    {
        // Calling show again while the controller is visible redraws its progress and play state
        // and restarts its hide timer.
        mediaController.setEnabled(true);
        if (mediaController.isShowing())
        {
            mediaController.show();
        }
    }

    void resetPosition()
    {
        seekPosition = 0;
    }

    void releaseResources()
    {
        // Cleared even when nothing streamed, so repeated calls leave the same state;
        // mediaController may not exist yet.
        StreamingController.getInstance().setStreaming(false);
        if (mediaController != null)
        {
            mediaController.hide();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra)
    {
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion.
        releaseResources();
        ((FullScreenActivity) getActivity()).showError(R.string.ERROR_MEDIA_PLAYBACK_FAILED);
        return true;
    }

    @Override
    public void onDestroy()
    {
        releaseResources();
        // Only a lock that is actually held is released.
        if (wifiLock != null && wifiLock.isHeld())
        {
            wifiLock.release();
        }
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public int getBufferPercentage()
    {
        return bufferProgress;
    }

    @Override
    public boolean canPause()
    {
        // Pausing and seeking both ways are always offered to the controller.
        return true;
    }

    @Override
    public boolean canSeekBackward()
    {
        return true;
    }

    @Override
    public boolean canSeekForward()
    {
        return true;
    }

    @Override
    public int getAudioSessionId()
    {
        return 0;
    }
}
