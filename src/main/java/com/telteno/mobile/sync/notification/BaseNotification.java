/*
 * Builds a plain notification from a title and text that launches StartupActivity when tapped; it
 * is neither ongoing nor auto-cancelling, and subclasses can change the text or the content
 * intent.
 */
package com.telteno.mobile.sync.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.aw;

import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.StartupActivity;

public class BaseNotification implements SyncNotification {

	private String title;

	protected String text;

	
	public BaseNotification(String title, String text) {
		this.title = title;
		this.text = text;
	}

	@Override
	public final boolean isOngoing() {
		return false;
	}

	@Override
	public final boolean isAutoCancel() {
		return false;
	}

	@Override
	public final Notification buildNotification(Context context) {
		aw builder = new aw(context)
			.a(R.drawable.ic_notification)
			.a(createContentIntent(context))
			.a(false)
			.b(true);
		// An empty title falls back to the product name and is kept for later builds.
		if (title == null || title.length() == 0) {
			title = context.getString(R.string.PRODUCT_NAME_LONG);
		}
		return builder.a(title)
			.b(this.text)
			.c(title)
			.c();
	}

	protected final String getText() {
		return this.text;
	}

	protected PendingIntent createContentIntent(Context context) {
		Intent intent = new Intent(context, StartupActivity.class);
		// A timestamped action makes each intent differ under Intent.filterEquals, so
		// PendingIntent.getActivity with request code 0 creates a new PendingIntent instead of
		// returning an existing one.
		intent.setAction("com.telteno.sync.MainActivity.action_" + System.currentTimeMillis());
		// CLEAR_TOP removes the activities above an existing StartupActivity, and NO_HISTORY keeps
		// StartupActivity off the back stack once the user leaves it.
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
		return PendingIntent.getActivity(context, 0, intent, 0);
	}
}
