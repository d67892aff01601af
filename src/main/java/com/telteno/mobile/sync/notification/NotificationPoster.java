/*
 * Shows a notification at most once per notification class at a time. post() derives an ID from
 * the class name, records it in a set shared by all posters, clears any earlier notification with
 * that ID and hands the display to a ShowNotificationRunnable on the handler.
 */
package com.telteno.mobile.sync.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import com.telteno.mobile.sync.util.Logger;

import java.util.HashSet;
import java.util.Set;

public final class NotificationPoster {

	final Handler handler;
	SyncNotification notification;
	Context context;

	static Set activeIds = new HashSet();

	protected NotificationPoster(Context context, SyncNotification notification) {
		// Handler() binds to the Looper of the constructing thread, so a poster must be created on
		// a thread that has one.
		this.handler = new Handler();
		this.notification = notification;
		this.context = context;
	}

	protected final void post() {
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification ID per notification class.
		int id = notification.getClass().getName().hashCode();

		if (activeIds.contains(id)) {
			Logger.debug("SyncNotification", "Notification with ID " + id + " already active.");
			return;
		} else {
			activeIds.add(id);
			nm.cancel(id);
		}

		final int safeId = id;
		final Runnable callback = new ShowNotificationRunnable(this, nm, safeId);
		this.handler.post(callback);
	}

	public static void cancelAllNotifications(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		// Clearing the set lets every notification class be posted again.
		activeIds.clear();
	}
}
