/*
 * Plays one audio media item through a bound MediaPlayerService and drives the full-screen
 * controls, cover art and info text for it. onCreate registers a broadcast receiver, creates a
 * Wi-Fi lock and starts binding the service, then onViewCreated loads cover art, stops any earlier
 * playback and fills the title rows. loadSource picks a source: a complete local file goes through
 * setAudioSource, which hands a file descriptor to the service and prepares it, while anything
 * else goes through a stream URL request that ends in onStreamUrlReceived. The controller's start,
 * pause and seekTo calls are forwarded to the service, and the seekPaused flag blocks start and
 * pause from the moment a seek pauses playback until its completion is handled. Most methods check
 * playerService for null first, because it is cleared at bind time and in onDestroy.
 */
package com.telteno.mobile.sync.fullscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteno.mobile.analytics.Analytics;
import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.backend.fsio.MediaMetadata;
import com.telteno.mobile.backend.fsio.batch.BatchResponse;
import com.telteno.mobile.backend.api.BackendResult;
import com.telteno.mobile.errors.ErrorReporter;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.image.ImageLoader;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.util.Logger;
import com.telteno.mobile.sync.util.StreamUtils;
import com.telteno.mobile.sync.util.StringUtils;

import java.io.FileInputStream;

import junit.framework.Assert;

/**
 * A fragment that manages play back and controls for a audio media object.
 */
public class FullScreenAudioFragment extends FullScreenMediaFragment implements
		MediaPlayer.OnSeekCompleteListener, MediaControllerListener {
	/** Log identifier. */
	static final String TAG = FullScreenAudioFragment.class.getSimpleName();

	/**
	 * Delayed stream URL retry posted by onStreamUrlReceived; while it is non-null a second retry
	 * is not scheduled, and loadSource cancels and clears it.
	 */
	Runnable retryRunnable = null;

	/** Background container. */
	ViewGroup iconLayout;

	/** Image view for cover art. */
	ImageView coverImage;

	/** Info views parent layout. */
	private ViewGroup audioInfoLayout;

	/** Info views. The media name is used in titleview if no metadata text is found. */
	private TextView titleView;

	/** Info views. */
	private TextView row1View;

	/** Info views. */
	private TextView row2View;

	/** Media player controller service. */
	MediaPlayerService playerService;
	/**
	 * Connection object passed to bindService; it is kept so onDestroy can unbind with the same
	 * instance.
	 */
	private ServiceConnection serviceConnection;
	/**
	 * Set true as soon as bindService is called, before any connection arrives; onResume rebinds
	 * when it is false and onDestroy unbinds only when it is true.
	 */
	private boolean serviceBound;

	/**
	 * True only after seekTo paused a playing player; while set, start() and pause() do nothing.
	 * onPause and clearSeekPaused reset it.
	 */
	boolean seekPaused = false;
	/**
	 * Last runnable posted by onSeekComplete, kept so it can be removed in onPause or replaced by
	 * a newer seek.
	 */
	private Runnable seekRunnable = null;

	/** Plays a local copy when one is available, else requests a stream url. */
	static void loadSource(FullScreenAudioFragment fragment) {
		// Cancels a scheduled stream URL retry so it cannot fire a second request after this new
		// load.
		if (fragment.retryRunnable != null) {
			fragment.handler.removeCallbacks(fragment.retryRunnable);
			fragment.retryRunnable = null;
		}
		// Three cases, tried in order: a local copy; a mediaFile whose length equals a positive
		// media.size, i.e. a complete earlier download; otherwise streaming. With media.size 0 the
		// second test fails even for an empty file, so the item is streamed.
		if (fragment.isAvailableLocally()) {
			fragment.mediaFile = fragment.getLocalFile();
			fragment.resumeOnReady = true;
			fragment.setAudioSource();
		} else if (fragment.mediaFile != null && 0L < fragment.media.size
				&& fragment.mediaFile.length() == fragment.media.size) {
			fragment.resumeOnReady = true;
			fragment.setAudioSource();
		} else {
			// Streaming does not resume on ready, and the buffer progress starts at 0 of 100.
			fragment.resumeOnReady = false;
			fragment.updateProgress(0L, 100L);
			fragment.requestStreamUrl();
		}
	}

	/** Clears the seek pause flag. */
	static void clearSeekPaused(FullScreenAudioFragment fragment) {
		fragment.seekPaused = false;
	}

	/** Shows the media controller if it is enabled. */
	static void showMediaController(FullScreenAudioFragment fragment) {
		// The controller is shown only when it exists and is enabled, and it is invalidated first
		// so it redraws its current state.
		if (fragment.mediaController != null
				&& fragment.mediaController.isEnabled()) {
			fragment.mediaController.invalidate();
			fragment.mediaController.show();
		}
	}

	public FullScreenAudioFragment(ContentMedia media) {
		super(media);
	}

	/** For the framework's re-instantiation: plays what the restored activity shows. */
	public FullScreenAudioFragment() {
		// Takes the media from FullScreenActivity.getShownMedia, so the item must be set there
		// before the framework recreates this fragment.
		this(FullScreenActivity.getShownMedia());
	}

	/** Pauses playback. */
	public final boolean pausePlayback() {
		// Returns true only when a service is bound and its pause call did not throw.
		if (playerService != null) {
			Logger.debug(TAG, "Pause requested, pausing media play back.");
			try {
				playerService.pause();
				return true;
			} catch (PlaybackException e) {
				Logger.debug(TAG, "Could not pause audio playback at this time.\n"
						+ e.getMessage());
			}
		} else {
			Logger.debug(TAG, "Pause requested, not playing anything.");
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Listen offline state changes.
		receiver = new MediaStateReceiver(this);
		// One receiver handles offline state changes, error reports and audio becoming noisy, for
		// example when the audio output changes.
		IntentFilter filter = new IntentFilter(
				OfflineMode.ACTION_STATE_CHANGED);
		filter.addAction(ErrorReporter.ACTION_ERROR);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		getActivity().registerReceiver(receiver, filter);

		// The lock is created from the application context. It is acquired only when a stream
		// source is set and released on completion or on a stream setup failure.
		WifiManager manager = (WifiManager) SyncApplication.getAppContext()
				.getSystemService(Context.WIFI_SERVICE);
		wifiLock = manager
				.createWifiLock(WifiManager.WIFI_MODE_FULL, "MediaPlayerAudio");

		// Retry and seek state start fresh for each created fragment.
		retryCount = 0;
		seekPosition = 0;

		// Binding only starts here; playerService stays null until the connection fills it, so the
		// controller built next must not rely on the service yet.
		bindPlayerService();
		mediaController = new FullScreenMediaController(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fullscreen_audio_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		iconLayout = (ViewGroup) view
				.findViewById(R.id.fullscreenImageIconLayout);
		coverImage = (ImageView) view.findViewById(R.id.fullscreenImage);
		audioInfoLayout = (ViewGroup) view
				.findViewById(R.id.fullscreenAudioInfo);
		titleView = (TextView) audioInfoLayout
				.findViewById(R.id.fullscreenAudioInfoTitle);
		row1View = (TextView) audioInfoLayout
				.findViewById(R.id.fullscreenAudioInfoRow1);
		row2View = (TextView) audioInfoLayout
				.findViewById(R.id.fullscreenAudioInfoRow2);

		// Request full size cover art if original is smaller than 2048,
		// otherwise a large thumbnail.
		Logger.debug(TAG, "updatePage");
		// The larger side of the resolution picks the cover size: "640x480" gives 640, which is
		// below 2048, so the full image is requested with Integer.MAX_VALUE. "4000x3000" gives
		// 4000, and missing metadata gives 0; both request the 2048 thumbnail.
		int originalRes = 0;
		MediaMetadata metadata = media.getMetadata();
		if (metadata != null) {
			String resolution = metadata.getResolution();
			if (resolution != null
					&& resolution.contains("x")) {
				String[] parts = resolution.split("x");
				originalRes = Integer.parseInt(parts[0]);
				originalRes = Math.max(originalRes, Integer.parseInt(parts[1]));
			}
		}

		CoverArtCallback callback = new CoverArtCallback(
				this);
		ImageLoader imageLoader = ((SyncApplication) SyncApplication
				.getAppContext()).getImageLoader();
		if (originalRes > 0 && originalRes < 2048) {
			imageLoader.load(media, Integer.MAX_VALUE, callback);
			Logger.debug(TAG, "Get fullsize cover art.");
		} else {
			imageLoader.load(media, 2048, callback);
			Logger.debug(TAG, "Get large thumbnail cover art.");
		}

		// If playing other media, stop.
		if (playerService != null) {
			// stop and reset are in separate try blocks so reset still runs when stop throws, and
			// the seek position goes back to the start for the new item.
			try {
				playerService.stop();
			} catch (PlaybackException e) {
				Logger.debug(TAG, e.getMessage());
			}
			try {
				playerService.reset(false);
			} catch (PlaybackException e) {
				Logger.debug(TAG, e.getMessage());
			}
			seekPosition = 0;
		}

		// Update audio info views.
		MediaMetadata details = media.getMetadata();
		// When artist, album and title are all empty, the media name is used as the title and both
		// rows become empty. With no metadata at all, the views keep their layout text.
		if (details != null) {
			if (StringUtils.isEmpty(details.getArtist())
					&& StringUtils.isEmpty(details.getAlbum())
					&& StringUtils.isEmpty(details.getTitle())) {
				titleView.setText(StringUtils.nullToEmpty(media.name));
			} else {
				titleView.setText(StringUtils.nullToEmpty(details.getTitle()));
			}
			row1View.setText(StringUtils.nullToEmpty(details.getAlbum()));
			row2View.setText(StringUtils.nullToEmpty(details.getArtist()));
		}

		updateControls();
		// The click listener goes on the activity's container, not on this fragment's root view.
		getActivity().findViewById(R.id.fullscreenAudioContainer)
				.setOnClickListener(mediaClickListener);
	}

	private void bindPlayerService() {
		// The reference and flag are cleared before binding so a stale service from an earlier
		// binding is not used.
		playerService = null;
		serviceBound = false;
		serviceConnection = new PlayerServiceConnection(this);
		Intent intent = new Intent(getActivity(), MediaPlayerService.class);
		getActivity().bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
		serviceBound = true;
	}

	/** Recycles cover art so it'll be released. */
	final void recycleCoverArt() {
		// A recycled bitmap can no longer be drawn, so this belongs only in teardown, which here
		// is onDestroy.
		if (coverImage != null) {
			Drawable drawable = coverImage.getDrawable();
			if (drawable != null && drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
		}
	}

	@Override
	public final void updateProgress(long progress, long total) {
		// Integer percent of total, and total must be non-zero. updateProgress(0, 100) gives 0,
		// and (100, 100) gives 100.
		bufferProgress = (int) (100L * progress / total);
	}

	@Override
	public final void onSourceReady() {
		// Ends loading and marks buffering as full before handing the file to the player.
		setLoading(false);
		updateProgress(100L, 100L);
		setAudioSource();
	}

	/** Sets audio source. */
	final void setAudioSource() {
		Logger.debug(TAG, "Source ready.");

		// A missing service is treated as a programming error, and Assert.fail throws junit's
		// AssertionFailedError.
		if (playerService == null) {
			Assert.fail("No bound service.");
			return;
		}

		// Registers this fragment as listener and resets the service before a new source is given
		// to it.
		resetPlaybackSequence();

		FileInputStream inputStream = null;
		try {
			// The stream is opened only to pass its descriptor and the file length to the service,
			// and the finally block closes it after setFileSource returns.
			inputStream = new FileInputStream(mediaFile.getAbsolutePath());
			playerService.setFileSource(inputStream.getFD(), mediaFile.length());
		} catch (Exception e) {
			// Probably unsupported file format or damaged file.
			Logger.debug(TAG, "Most probably unsupported file.");
			if (playerService != null) {
				try {
					playerService.stop();
				} catch (PlaybackException ee) {
					Logger.debug(TAG, "Could not stop playback.\n" + ee.getMessage());
				}
				try {
					playerService.reset(false);
				} catch (PlaybackException ee) {
					Logger.debug(TAG, "Could not reset player.\n" + ee.getMessage());
				}
			}
			// A failed source is passed to handleSourceFailure along with whether playback was
			// meant to resume.
			handleSourceFailure(resumeOnReady);
			Logger.error(TAG, "Could not set audio source:\n " + e.getMessage());
			return;
		} finally {
			StreamUtils.closeQuietly(inputStream);
		}

		// Buffering completed.
		try {
			playerService.prepare();
			// A successful prepare clears the retry counter.
			retryCount = 0;
		} catch (PlaybackException e) {
			try {
				playerService.stop();
			} catch (PlaybackException e1) {
				Logger.debug(TAG, "Player stop rejected.\n" + e1.getMessage());
			}

			try {
				playerService.reset(false);
			} catch (PlaybackException e1) {
				Logger.debug(TAG, "Player reset rejected.\n" + e1.getMessage());
			}

			// A non-negative counter reports the failure and resets the counter. Otherwise the
			// counter is incremented and the whole ready sequence runs again through
			// onSourceReady.
			if (retryCount >= 0) {
				handleSourceFailure(resumeOnReady);
				Logger.error(TAG, "onBufferingComplete failed " + e.getMessage());
				retryCount = 0;
			} else {
				// Retry sequence, just set to pending source.
				retryCount++;
				onSourceReady();
			}
		}
	}

	@Override
	public void onResume() {
		Logger.debug(TAG, "onResume");
		// Rebinds when onDestroy unbound the service or binding never happened.
		if (!serviceBound) {
			bindPlayerService();
		}

		if (playerService != null) {
			// The notification posted in onPause is removed once the screen is visible again.
			playerService.cancelNotification();
		}

		// Registers fragment as observer.
		if (playerService != null) {
			playerService.setObserver(this);
		}

		// Controls are shown again whenever the info layout was hidden when the fragment left.
		if (audioInfoLayout != null
				&& audioInfoLayout.getVisibility() != View.VISIBLE) {
			showControls();
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		Logger.debug(TAG, "onPause");
		// Drops a pending seek completion and clears seekPaused so start and pause work after
		// returning.
		if (seekRunnable != null) {
			handler.removeCallbacks(seekRunnable);
			seekRunnable = null;
			seekPaused = false;
		}
		if (playerService != null) {
			// Posts a playback notification titled by ContentMedia.getTitle while the fragment is
			// not in the foreground.
			playerService.showNotification(ContentMedia.getTitle(getActivity(),
							media),
					media.mimeType);

			// The playback position is saved only when the activity is not finishing.
			if (!getActivity().isFinishing()) {
				playerService.updatePlaybackPosition(media);
			}
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG, "onDestroy");
		recycleCoverArt();
		if (playerService != null) {
			try {
				playerService.stop();
			} catch (PlaybackException e) {
				Logger.debug(TAG, "Not stopping playback. \n" + e.getMessage());
			}
			// The observer is detached before the reference is dropped so the service holds no
			// callback into a destroyed fragment.
			playerService.setObserver(null);
			playerService = null;
		}
		if (serviceBound) {
			getActivity().unbindService(serviceConnection);
			serviceBound = false;
		}
		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.debug(TAG, "MediaPlayer#onCompletion");
		// The seek position returns to 0 so a later start is from the beginning. Whatever the
		// keepPlaying state, the Wi-Fi lock is released, resources are freed and the activity is
		// finished.
		seekPosition = 0;
		if (keepPlaying) {
			resetPosition();
			updateControls();
			if (playerService != null) {
				playerService.cancelNotification();
			}
		}
		if (wifiLock.isHeld()) {
			Logger.debug(TAG, "Release wifi lock.");
			wifiLock.release();
		}

		// Cleanup
		if (playerService != null) {
			playerService.cancelNotification();
		}
		releaseResources();
		getActivity().finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// extra is logged in decimal and in hex.
		Logger.debug(TAG, "MediaPlayer#onError - what:" + what + " extra:" + extra
				+ " (hex:" + Integer.toHexString(extra) + ")");
		if (playerService != null) {
			try {
				playerService.stop();
			} catch (PlaybackException e) {
				Logger.debug(TAG, "Could not stop playback on error case.\n"
						+ e.getMessage());
			}
			try {
				playerService.reset(false);
			} catch (PlaybackException e) {
				Logger.debug(TAG,
						"Could not reset player on error case.\n"
								+ e.getMessage());
			}
		}
		super.onError(mp, what, extra);
		// Returning true tells MediaPlayer the error was handled, so it does not go on to call its
		// completion listener.
		return true;
	}

	/** Resets current playback sequence. */
	private void resetPlaybackSequence() {
		if (playerService == null) {
			Logger.debug(TAG,
					"Trying to reset playback sequence, but we have no reference to service.");
		} else {
			try {
				playerService.setListener(this);
				playerService.reset(true);
			} catch (PlaybackException e) {
				Logger.debug(TAG,
						"Could not reset playback sequence at this time.\n"
								+ e.getMessage());
			}
		}
	}

	@Override
	public final void onStreamUrlReceived(BackendResult result) {
		String streamUrl = null;
		// A transcodingStatus of 0 shows the transcoding-in-progress error and returns before
		// pendingRequest is read or cleared.
		if (media != null && media.transcodingStatus == 0) {
			Logger.error(TAG, "Metadata out of date.");
			setLoading(false);
			((FullScreenActivity) getActivity())
					.showError(R.string.ERROR_MEDIA_TRANSCODING_IN_PROGRESS);
			return;
		}
		if (pendingRequest == null) {
			Logger.error(TAG, "Stream url request is null.");
		} else {
			if (result.isSuccess()) {
				// Only the first operation of the batch request is read.
				BatchResponse batchResponse = pendingRequest
						.getOperation(0).getResponse();
				if (batchResponse != null) {
					streamUrl = getStreamUrl(batchResponse);
					// A retry is scheduled only when no URL came back, none is already pending and
					// the status is 169. It posts StreamUrlRetryRunnable after 5000 ms and returns
					// without clearing pendingRequest; every other outcome clears it.
					if (streamUrl == null
							&& retryRunnable == null
							&& 169 == batchResponse.getStatus()) {
						Logger.debug(TAG, "Retrying stream url fetch after a delay.");
						retryRunnable = new StreamUrlRetryRunnable(this);
						handler.postDelayed(retryRunnable, 5000L);
						return;
					}
				} else {
					Logger.error(TAG, "Batch operation response was null.");
					streamUrl = null;
				}
			} else {
				Logger.error(TAG, "Request failed.");
				streamUrl = null;
			}
			pendingRequest = null;
		}

		// A missing URL ends loading and shows the streaming error without touching the player.
		if (streamUrl == null) {
			setLoading(false);
			((FullScreenActivity) getActivity())
					.showError(R.string.ERROR_MEDIA_STREAMING_FAILED);
		} else {
			resetPlaybackSequence();
			try {
				// assertNotNull throws an Error, not an Exception, so the catch below does not
				// handle a missing service.
				Assert.assertNotNull(
						"No service reference when source request finished.",
						playerService);
				playerService.setStreamSource(streamUrl);

				// The Wi-Fi lock is held while streaming so the connection stays up; it is
				// acquired only when not already held.
				if (wifiLock.isHeld()) {
					Logger.debug(TAG, "Wifi lock already held.");
				} else {
					Logger.debug(TAG, "Acquire wifi lock.");
					wifiLock.acquire();
				}
				playerService.prepare();
				onPlaybackStarted();
			} catch (Exception e) {
				Logger.debug(TAG, "requestDone exception: " + e.toString());
				// A failure while setting up the stream frees resources, stops and resets the
				// player, and releases the lock, in that order.
				releaseResources();
				// Cleanup
				try {
					playerService.stop();
				} catch (PlaybackException e1) {
					Logger.debug(TAG,
							"Could not stop play back at exception handling.\n"
									+ e1.getMessage());
				}
				try {
					playerService.reset(false);
				} catch (PlaybackException e1) {
					Logger.debug(TAG,
							"Could not reset player at exception handling.\n"
									+ e1.getMessage());
				}
				if (wifiLock.isHeld()) {
					Logger.debug(TAG, "Release wifi lock.");
					wifiLock.release();
				}
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Logger.debug(TAG, "buffering " + percent);
		// The player's buffering percent replaces the value set by updateProgress.
		bufferProgress = percent;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		try {
			// Focus gain does nothing, so playback is not resumed automatically. Permanent loss
			// stops and resets, transient loss pauses, and duckable loss ducks. One try covers all
			// cases, so when stop throws, reset is skipped.
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					// Audio focus is lost, stop and reset the media player.
					if (playerService != null) {
						playerService.stop();
						playerService.reset(false);
					}
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					if (playerService != null) {
						playerService.pause();
					}
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					if (playerService != null) {
						playerService.duck();
					}
					break;
			}
		} catch (PlaybackException e) {
			Logger.error(TAG, "Audio focus change handling failed.\n"
					+ e.getMessage());
		}
	}

	@Override
	protected final void startMediaPlayer() {
		Logger.debug(TAG, "startMediaPlayer");

		if (playerService == null) {
			Logger.debug(TAG, "No service reference.");
			return;
		}

		// Playback is counted in analytics before the activity check, so it is recorded even when
		// the method returns there.
		Analytics.trackPlayback(media.mimeType);

		FragmentActivity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// The controller is bound to this fragment and anchored to the audio container before it
		// is shown.
		mediaController.setMediaPlayer(this);
		mediaController.setAnchorView(activity
				.findViewById(R.id.fullscreenAudioContainer));
		if (!mediaController.isShowing()) {
			showControls();
		}

		if (playerService == null) {
			Logger.error(TAG, "No service reference, can not start playback.");
			return;
		}

		// Resumes from seekPosition, which getCurrentPosition refreshes on each call; 0 means
		// start from the beginning. A failed seek still lets start run.
		if (seekPosition != 0) {
			try {
				playerService.seekTo(seekPosition);
			} catch (PlaybackException e) {
				Logger.debug(TAG, "Could not seek to pos:" + seekPosition + "\n"
						+ e.getMessage());
			}
		}
		try {
			playerService.start();
		} catch (PlaybackException e) {
			Logger.debug(TAG, "Could not resume/start playback.\n" + e.getMessage());
		}
	}

	@Override
	public void start() {
		// Ignored while a seek has paused playback, so the controller cannot restart or pause
		// mid-seek.
		if (!seekPaused) {
			if (playerService != null) {
				try {
					playerService.start();
				} catch (PlaybackException e) {
					Logger.debug(TAG, "Start playback failed.\n" + e.getMessage());
				}
			}
		}
	}

	@Override
	public void pause() {
		if (!seekPaused) {
			if (playerService != null) {
				try {
					playerService.pause();
				} catch (PlaybackException e) {
					Logger.debug(TAG, "Pause failed.\n" + e.getMessage());
				}
			}
		}
	}

	@Override
	public int getDuration() {
		// Returns 0 when no service is bound or the query fails.
		int duration = 0;
		if (playerService != null) {
			try {
				duration = playerService.getDuration();
			} catch (PlaybackException e) {
				Logger.debug(TAG, "Could not get duration.\n" + e.getMessage());
			}
		}
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		int position = 0;
		if (playerService != null) {
			try {
				position = playerService.getCurrentPosition();
			} catch (PlaybackException e) {
				Logger.debug(TAG, "Could not get position.\n" + e.getMessage());
			}
		}
		// Each position query is also stored as seekPosition, which startMediaPlayer later uses to
		// resume.
		seekPosition = position;
		return position;
	}

	@Override
	public void seekTo(int msec) {
		// Pauses only when the player is playing, and only then sets seekPaused. Seeking an
		// already paused player leaves the flag false, so onSeekComplete does nothing for it.
		if (playerService != null) {
			try {
				if (playerService.isPlaying()) {
					playerService.pause();
					seekPaused = true;
				}
			} catch (PlaybackException e) {
				Logger.debug(TAG, "Pausing media failed.\n" + e.getMessage());
			}
			try {
				playerService.seekTo(msec);
			} catch (PlaybackException e) {
				Logger.debug(TAG, "Seek failed.\n" + e.getMessage());
			}
		}
	}

	@Override
	public boolean isPlaying() {
		boolean isPlaying = false;
		if (playerService != null) {
			try {
				if (playerService.isPlaying()) {
					isPlaying = true;
				}
			} catch (PlaybackException e) {
				Logger.debug(TAG, e.getMessage());
			}
		}
		return isPlaying;
	}

	@Override
	public final void setControlsVisible(boolean visible) {
		// Visible shows the info layout and, on API 14 and up, the system bars. Hidden removes the
		// layout and dims the bars with low profile.
		if (audioInfoLayout != null) {
			if (visible) {
				audioInfoLayout.setVisibility(View.VISIBLE);

				// Some devices might hide navigation bar, so try to show it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					getActivity().getWindow().getDecorView()
							.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}
			} else {
				audioInfoLayout.setVisibility(View.GONE);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					getActivity().getWindow().getDecorView()
							.setSystemUiVisibility(
									View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
			}
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		// Playback was paused for seeking, handle the finished seek.
		if (seekPaused) {
			if (seekRunnable != null) {
				handler.removeCallbacks(seekRunnable);
				seekRunnable = null;
			}
			seekRunnable = new SeekCompleteRunnable(
					this);
			handler.post(seekRunnable);
		}
	}
}
