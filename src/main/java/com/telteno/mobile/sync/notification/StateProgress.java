/*
 * Holds the counters for one progress state. total counts the outstanding items, so done +
 * failedCount + total gives the overall item count, and percent starts at -1, meaning not yet set.
 */
package com.telteno.mobile.sync.notification;

import java.util.LinkedHashSet;
import java.util.Set;

public final class StateProgress {

	public int done;

	public int total;

	public int failedCount;

	public String fileName;

	public float percent;

	public final Set files;

	final ProgressTracker tracker;


	public StateProgress(ProgressTracker tracker, int total) {
		this.tracker = tracker;
		this.fileName = "";
		this.percent = -1.0F;
		this.files = new LinkedHashSet();
		this.total = total;
	}

	public final int getRemaining() {
		return this.total + this.done + this.failedCount;
	}
}
