/*
 * start() picks the route and openFile does the work. Unless the check is skipped, openFile first
 * confirms that some installed app can handle the target file. It then reuses a cached copy whose
 * length matches media.size, or downloads through a SuperCloudDownloadTask for Supercloud items
 * and a FileFetcher otherwise. Fetcher callbacks forward progress and, on completion, launch an
 * OpenFileTask. cancel() raises a flag and stops every pending request and task, and the retained
 * instance lets downloads continue across activity recreation.
 */
package com.telteno.mobile.sync.externalsources;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telteno.mobile.backend.api.BackendResult;
import com.telteno.mobile.backend.api.BackendResultListener;
import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.fullscreen.FileFetchListener;
import com.telteno.mobile.sync.fullscreen.FileFetcher;
import com.telteno.mobile.sync.util.Logger;
import com.telteno.mobile.sync.util.MediaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Downloads a media item to local storage so that it can be opened with an external
 * app. For Supercloud items a download URL is requested from the backend first.
 * While detached from an activity, results are buffered and delivered on the next attach.
 */
public class OpenWithDownloader extends Fragment implements BackendResultListener, FileFetchListener {

	/**
	 * Holds the event that arrived while no activity was attached; onAttach replays it to the new
	 * activity and then clears this field.
	 */
	private DetachedListener detachedListener;

	/**
	 * Together with request and retrieveTask, these are the in-flight operations that cancelTasks
	 * cancels and sets back to null.
	 */
	private SuperCloudDownloadTask superCloudTask;

	OpenFileTask retrieveTask;

	private FileFetcher fetcher;

	/**
	 * Replaced by the attached activity in onAttach and by a DetachedListener in onDetach; the
	 * download callbacks check it for null before each call.
	 */
	OpenWithListener listener;

	private com.telteno.mobile.backend.fsio.requests.DownloadUrlRequest request;

	final Context context;

	final String errorText;

	final String downloadingMessage;

	/**
	 * Fixed to downloading, so onResult sends a Supercloud URL to openFile; the direct-open branch
	 * runs only when this holds OPEN_DIRECTLY.
	 */
	private static final SuperCloudState DOWNLOAD_MODE = SuperCloudState.DOWNLOAD_IN_OWN_CONTEXT;

	/**
	 * When true, openFile skips the installed-app query and downloads anyway; both public
	 * constructors set it to false.
	 */
	private final boolean skipSuitableAppCheck;

	/**
	 * Set only by cancel(); the success path of onResult, fetch completion, fetch progress and the
	 * fetcher start error check it.
	 */
	boolean cancelled = false;

	ContentMedia media;

	Intent intent;

	File localFile;


	private OpenWithDownloader(Context context, OpenWithListener listener, boolean skipSuitableAppCheck) {
		// The application context outlives any single activity, which matters because this
		// fragment is retained across activity recreation.
		this.context = context.getApplicationContext();
		this.listener = listener;
		this.errorText = null;
		this.skipSuitableAppCheck = skipSuitableAppCheck;
		this.downloadingMessage = this.context.getString(R.string.OPENWITH_DOWNLOADING);
	}

	public OpenWithDownloader(Context context, OpenWithListener listener) {
		this(context, listener, false);
	}

	/** For the framework's re-instantiation; onAttach sets the listener. */
	public OpenWithDownloader() {
		this(SyncApplication.getAppContext(), null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the running request, the tasks and the DetachedListener
		// buffer when the activity is recreated, so the new activity still gets the pending
		// result.
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement OpenWithListener, or this cast throws
		// ClassCastException.
		this.listener = (OpenWithListener) activity;
		if (this.detachedListener != null) {
			// The buffered event is replayed according to its recorded state; any other state
			// replays nothing, but the buffer is still dropped below.
			switch(this.detachedListener.getState()) {
			case COMPLETED:
				this.listener.onIntentReady(this.detachedListener.getIntent());
				break;
			case FAILED:
				this.listener.onError(this.detachedListener.getMessage());
				break;
			case PROGRESS:
				this.listener.onProgress(this.detachedListener.getMessage(), this.detachedListener.getCurrentBytes(), this.detachedListener.getTotalBytes());
				break;
			}

			this.detachedListener = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Callbacks that arrive while no activity is attached go into this new buffer instead of
		// the departed activity.
		this.detachedListener = new DetachedListener();
		this.listener = this.detachedListener;
	}

	public final void start(ContentMedia media) {
		Logger.debug("OpenWithDownloader", "Start for media: " + media.name);
		this.media = media;

		// Supercloud items need a download URL first; the backend answers asynchronously in
		// onResult, which then calls openFile with that URL.
		if (MediaUtils.isSupercloudFile(this.media)) {
			// Super Cloud
			Logger.debug("OpenWithDownloader", "Supercloud file.");
			Logger.debug("OpenWithDownloader", "Get download_url for: " + this.media.path);
			com.telteno.mobile.backend.fsio.requests.DownloadUrlRequestParams params = new com.telteno.mobile.backend.fsio.requests.DownloadUrlRequestParams(this.media.id, false, true);
			this.request = new com.telteno.mobile.backend.fsio.requests.DownloadUrlRequest(params);
			((SyncApplication) this.context.getApplicationContext()).getBackendClient().execute(this.request, this);
		} else {
			// FSIO
			Logger.debug("OpenWithDownloader", "FSIO file.");
			openFile(this.media.getFileUrl());
		}
	}

	public final void cancel() {
		Logger.debug("OpenWithDownloader", "Cancel.");
		// With the flag set, later completion and progress callbacks no longer reach the listener.
		this.cancelled = true;
		cancelTasks();
	}
	
	final void cancelTasks() {
		// Each handle is cancelled and then nulled, so a second call, such as cancel() after
		// onFetchFailed, finds nothing left to cancel.
		if (this.request != null) {
			((SyncApplication) this.context.getApplicationContext()).getBackendClient().cancel(this.request);
		}
		this.request = null;

		if (this.fetcher != null) {
			this.fetcher.cancel();
			this.fetcher = null;
		}
		if (this.retrieveTask != null) {
			this.retrieveTask.cancel(true);
			this.retrieveTask = null;
		}
		if (this.superCloudTask != null) {
			this.superCloudTask.cancel(true);
			this.superCloudTask = null;
		}
	}

	@Override
	public final void onResult(BackendResult result) {
		if (!cancelled && result.isSuccess()) {
			// The download URL is taken from the first response item of the request.
			com.telteno.mobile.backend.fsio.model.FsioResponse urlresponse = this.request.getResponse(0).getResult();
			// A missing or unsuccessful response item is reported as a generic error.
			if (urlresponse != null && urlresponse.isSuccess()) {
				ContentMedia new_media = (ContentMedia) urlresponse.getItem();
				String browse_url = new_media.downloadUrl;
				// A missing or empty downloadUrl is reported as a bad server response rather than
				// as the generic open error.
				if (browse_url != null && !browse_url.isEmpty()) {
					if (SuperCloudState.OPEN_DIRECTLY.equals(DOWNLOAD_MODE)) {
						Logger.debug("OpenWithDownloader", "trying to open directly: " + browse_url);
						Intent intent = MediaUtils.createOpenIntent(this.media, Uri.parse(browse_url));
						Logger.debug("OpenWithDownloader", "intent is: " + intent.toString());
						if (listener != null) {
							listener.onIntentReady(intent);
						}
					} else if (SuperCloudState.DOWNLOAD_IN_OWN_CONTEXT.equals(DOWNLOAD_MODE)) {
						Logger.debug("OpenWithDownloader", "downloading item: " + browse_url);
						openFile(browse_url);
					} else {
						Logger.debug("OpenWithDownloader", "Unsupported SuperCloudState: " + DOWNLOAD_MODE);
					}
				} else if (listener != null) {
					listener.onError(context.getString(R.string.ERROR_BAD_SERVER_RESPONSE));
				}
			} else if (listener != null) {
				listener.onError(this.context.getString(R.string.OPENWITH_ERROR_CAPTION));
			}

		} else if (listener != null) {
			listener.onError(this.context.getString(R.string.OPENWITH_ERROR_CAPTION));
		}
	}

	private void openFile(String browse_url) {
		if (!skipSuitableAppCheck) {
			boolean found_app = false;

			// The check runs against the target file before any download; a null target leaves
			// found_app false and ends with the no-picker error.
			File file = MediaUtils.getTargetFile(context, media);

			if (file != null) {
				Intent i = MediaUtils.createViewIntent(Uri.fromFile(file));

				// Lists the activities that can handle the intent built for this file; an empty
				// list means no suitable app.
				List<ResolveInfo> acts_for_file = context.getPackageManager().queryIntentActivities(i, 0);

				found_app = !acts_for_file.isEmpty();

				if (Logger.isDebugEnabled()) {
					if (found_app) {
						String apps = "App(s) able to view file: ";
						for (ResolveInfo ri : acts_for_file) {
							apps = apps + ri.toString() + " ";
						}
						Logger.debug("OpenWithDownloader", apps);
					} else {
						Logger.debug("OpenWithDownloader", "No app for viewing file. ");
					}
				}

			}

			if (!found_app) {
				if (listener != null) {
					listener.onError(context.getString(R.string.ERROR_NO_SUITABLE_PICKER));
				}

				return;
			}
		}

		// The file cache decides where the download lands. For example, a cached file of 2048
		// bytes for a 2048-byte item skips the network, while a partial 1000-byte file is
		// downloaded again.
		this.localFile = ((SyncApplication)SyncApplication.getInstance()).getFileCache().getFileFor(this.media);

		Logger.debug("OpenWithDownloader", "Downloading to file: " + localFile.getName());

		if (this.localFile.exists() && this.localFile.length() == this.media.size) {
			Logger.debug("OpenWithDownloader", localFile.getName() + " already downloaded");
			// Any earlier open task is cancelled first, so only one OpenFileTask runs.
			if (this.retrieveTask != null) {
				this.retrieveTask.cancel(true);
				this.retrieveTask = null;
			}
			this.retrieveTask = new OpenFileTask(this);
			this.retrieveTask.execute();
		} else {
			if (MediaUtils.isSupercloudFile(this.media)) {
				// Supercloud downloads report through SuperCloudDownloadCallback rather than
				// through the FileFetchListener methods below.
				this.superCloudTask = new SuperCloudDownloadTask(this.media, localFile.getAbsolutePath(), new SuperCloudDownloadCallback(this));
				this.superCloudTask.execute(browse_url);
			} else {
				this.fetcher = new FileFetcher(this, browse_url, this.localFile);
				try {
					this.fetcher.start();
				} catch (FileNotFoundException e) {
					if (!cancelled) {
						Logger.debug("OpenWithDownloader", "File fetch failed: " + e.getMessage());
						if (listener != null) {
							listener.onError(context.getString(R.string.ERROR_BAD_SERVER_RESPONSE));
						}
					}
				}
			}
		}
	}

	@Override
	public final void onFetchCompleted() {
		if (!cancelled) {
			Logger.debug("OpenWithDownloader", "retrieved file: " + localFile.getName());
			if (this.retrieveTask != null) {
				this.retrieveTask.cancel(true);
				this.retrieveTask = null;
			}
			this.retrieveTask = new OpenFileTask(this);
			this.retrieveTask.execute();
		}
	}

	@Override
	public final void onFetchFailed(String error_message) {
		// Reports the generic open error, then cancels and clears every remaining request and
		// task.
		Logger.debug("OpenWithDownloader", "retrieved failed: " + localFile.getName() + " " + error_message);
		if (listener != null) {
			listener.onError(this.context.getString(R.string.OPENWITH_ERROR_CAPTION));
		}
		cancelTasks();
	}

	@Override
	public final void onFetchProgress(long current_bytes, long total_bytes) {
		if (!this.cancelled) {
			Logger.debug("OpenWithDownloader", "progress for: " + localFile.getName() + " " + current_bytes + "/" + total_bytes);
			if (this.listener != null) {
				// Progress always carries the fixed downloading message, with the byte counts
				// taken directly from the fetcher.
				this.listener.onProgress(this.downloadingMessage, current_bytes, total_bytes);
			}
		}
	}
}
