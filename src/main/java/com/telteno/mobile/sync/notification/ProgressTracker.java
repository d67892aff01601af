/*
 * Tracks progress of a multi-step job for notifications, keeping one StateProgress per working
 * state plus an overall state. Workers call setTotal, addProgress, setProgress and addFile for a
 * working state, and call setCompleted, setFailed, setCancelled or setPaused to end or suspend the
 * job. Readers use the ProgressStatus getters, where a null state means the active one. Every
 * change that notifies posts a ProgressChangeNotifier to the main looper, so the listener runs on
 * the main thread whichever thread updated the tracker.
 */
package com.telteno.mobile.sync.notification;

import android.os.Handler;
import android.os.Looper;

import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import junit.framework.Assert;

public class ProgressTracker implements ProgressStatus {

	private ProgressState state;

	/**
	 * Holds the working state that was active when setPaused ran, so getState keeps reporting it;
	 * any update clears it, which also ends the pause.
	 */
	private ProgressState pausedState;

	ProgressListener listener;

	/**
	 * Keyed by ProgressState; an entry appears on the first call with an explicit state, including
	 * read calls such as getTotal or getFileList.
	 */
	protected Map progressByState;

	private final Handler handler;

	
	public ProgressTracker() {
		this.state = ProgressState.IDLE;

		this.progressByState = new HashMap();

		this.handler = new Handler(Looper.getMainLooper());
	}

	public final void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	private void notifyChanged() {
		this.handler.post(new ProgressChangeNotifier(this));
	}

	public void reset() {
		Logger.debug("ProgressStatus", "resetting progress");
		// A new map replaces the old one, so all per-state counters and file lists restart from
		// zero.
		this.progressByState = new HashMap();
		this.state = ProgressState.IDLE;
		this.pausedState = null;
		notifyChanged();
	}

	public final void setCompleted() {
		// Failed, cancelled and paused jobs cannot be marked completed; a paused job must first be
		// updated or cancelled.
		if (this.state != ProgressState.FAILED && this.state != ProgressState.CANCELLED && this.state != ProgressState.PAUSED) {
			Logger.debug("ProgressStatus", "setCompleted");
			this.state = ProgressState.COMPLETED;
			// The state still becomes COMPLETED, but no change is posted while a contacts or SMS
			// entry exists (see canComplete).
			if (canComplete()) {
				notifyChanged();
			}
		}
	}

	public final void setFailed() {
		if (this.state != ProgressState.COMPLETED && this.state != ProgressState.CANCELLED && this.state != ProgressState.PAUSED) {
			Logger.debug("ProgressStatus", "setFailed");
			Iterator it = this.progressByState.values().iterator();

			while (it.hasNext() ) {
				// For example, an entry with total 3 and failedCount 1 ends with failedCount 4 and
				// total 0, leaving getRemaining unchanged.
				StateProgress number = (StateProgress) it.next();
				// total holds the outstanding items; they all fail now.
				number.failedCount += number.total;
				number.total = 0;
			}

			this.state = ProgressState.FAILED;
			if (canComplete()) {
				notifyChanged();
			}
		}
	}

	private boolean canComplete() {
		// Any entry for contacts or SMS backup blocks the change notification whatever its counts;
		// p is non-null whenever the key is present, because progressFor never stores null.
		Iterator it = progressByState.keySet().iterator();

		while (it.hasNext()) {
			ProgressState na = (ProgressState) it.next();
			if (na == ProgressState.BACKING_UP_CONTACTS || na == ProgressState.BACKING_UP_SMS) {
				StateProgress p = (StateProgress) progressByState.get(na);
				if (p != null) {
					return false;
				}
			}
		}
		return true;
	}

	public final void setCancelled() {
		// Unlike setCompleted and setFailed, this also applies while paused, and it always
		// notifies.
		if (this.state != ProgressState.FAILED && this.state != ProgressState.COMPLETED) {
			Logger.debug("ProgressStatus", "setCancelled");
			this.state = ProgressState.CANCELLED;
			notifyChanged();
		}
	}

	public final void setPaused() {
		// IDLE can be paused too; the pre-pause state is saved so getState keeps returning it.
		if (this.state != ProgressState.FAILED && this.state != ProgressState.COMPLETED && this.state != ProgressState.CANCELLED && this.state != ProgressState.PAUSED) {
			Logger.debug("ProgressStatus", "setPaused");
			this.pausedState = this.state;
			this.state = ProgressState.PAUSED;
			notifyChanged();
		}
	}

	@Override
	public final boolean isPaused() {
		return this.state.equals(ProgressState.PAUSED);
	}

	public final void setTotal(ProgressState state, int total) {
		// junit Assert throws AssertionFailedError, so a null state or a non-working state aborts
		// the caller.
		Assert.assertNotNull(state);
		validateState(state);
		StateProgress sp = (StateProgress) progressFor(state);
		// total counts the items still outstanding; update subtracts finished and failed items
		// from it.
		sp.total = total;
		notifyChanged();
	}

	public final void addProgress(ProgressState state, int progress, int failed) {
		// -1 marks the percent as not supplied; for explicit-percent states getPercent reads it as
		// 0.
		update(state, progress, failed, "", -1);
	}

	public final void setProgress(ProgressState state, String fileName, float percent) {
		update(state, 0, 0, fileName, percent);
		SyncApplication.onProgressUpdated();
	}

	private void update(ProgressState state, int progress, int failed, String fileName, float percent) {
		Assert.assertNotNull(state);
		validateState(state);
		// Any update resumes a paused tracker, because both the saved state and PAUSED are
		// overwritten here.
		this.pausedState = null;
		this.state = state;
		StateProgress sp = (StateProgress) progressFor(state);
		sp.done += progress;
		sp.failedCount += failed;
		sp.fileName = fileName;
		sp.total -= progress;
		sp.total -= failed;
		if (this.state.hasExplicitPercent()) {
			sp.percent = percent;
		} else {
			// For example, setTotal 10 followed by addProgress with 2 done and 1 failed leaves
			// total 7, getRemaining 10 and percent 0.2.
			sp.percent = (float) sp.done / (sp.getRemaining());
		}

		notifyChanged();
	}

	public final void addFile(ProgressState state, String fileName) {
		Assert.assertNotNull(state);
		validateState(state);
		this.state = state;
		StateProgress sp = (StateProgress) progressFor(state);
		// File names go into an insertion-ordered set, so duplicates are dropped; no change is
		// posted for this.
		sp.files.add(fileName);
	}

	@Override
	public final ProgressState getState() {
		return isPaused() ? this.pausedState : this.state;
	}

	@Override
	public final int getTotal(ProgressState state) {
		validateState(state);
		StateProgress sp = progressFor(state);
		return sp == null ? 0 : sp.getRemaining();
	}

	@Override
	public final int getCurrentIndex() {
		validateState(null);
		StateProgress sp = progressFor(null);
		// One-based index of the item in progress, capped at the overall count: 2 done and 1
		// failed out of 10 gives 4, and 10 finished out of 10 stays at 10.
		return sp == null ? 1 : Math.min(sp.done + sp.failedCount + 1, getTotal(null));
	}

	@Override
	public final String getFileName() {
		StateProgress sp = progressFor(null);
		return sp == null ? "" : sp.fileName;
	}

	@Override
	public final int getFailedCount(ProgressState state) {
		StateProgress sp = progressFor(state);
		return sp == null ? 0 : sp.failedCount;
	}

	@Override
	public final String getFileList(ProgressState state) {
		// An explicit state always yields an entry here, so null is returned only for a null state
		// with no entry for the active state.
		StateProgress sp = (StateProgress) progressFor(state);
		if (sp == null) {
			return null;
		} else {
			String watchs = "";
			boolean isFirst = true;
			Iterator it = sp.files.iterator();

			while (it.hasNext()) {
				String ret = (String) it.next();
				if (isFirst) {
					watchs = watchs + ret;
					isFirst = false;
				} else {
					// For example, the files a and b are joined as a,b.
					watchs = watchs + "," + ret;
				}
			}

			return watchs;
		}
	}

	@Override
	public final float getPercent() {
		StateProgress sp = progressFor(null);
		// The initial -1 reads as 0.
		return sp != null ? Math.max(0.0F, sp.percent) : 0.0F;
	}

	// A null state means the currently active state; only explicit states get an entry created.
	private StateProgress progressFor(ProgressState state) {
		if (state == null) {
			ProgressState activeState = getState();
			return (StateProgress) progressByState.get(activeState);
		} else {
			StateProgress progress = (StateProgress) progressByState.get(state);
			if (progress == null) {
				progress = new StateProgress(this, 0);
				progressByState.put(state, progress);
			}
			return progress;
		}
	}

	private static void validateState(ProgressState state) {
		if (state != null) {
			// Only working states may carry counters; IDLE, PAUSED and the terminal states are
			// rejected.
			Assert.assertTrue("Invalid state: " + state, !state.equals(ProgressState.CANCELLED)
				&& !state.equals(ProgressState.COMPLETED) && !state.equals(ProgressState.FAILED)
				&& !state.equals(ProgressState.IDLE) && !state.equals(ProgressState.PAUSED));
		}
	}
}
