/*
 * Creates and shows the app's notifications. Each method wraps one notification in a
 * NotificationPoster, posts it and returns the poster. The progress variants hand the notification
 * the ProgressStatus obtained from the matching service's static accessor. The poster keys
 * notifications by class, so calling the same method again while its notification is still active
 * shows nothing new.
 */
package com.telteno.mobile.sync.notification;

import android.content.Context;

import com.telteno.mobile.sync.backup.BackupScannerService;
import com.telteno.mobile.sync.backup.BackupService;
import com.telteno.mobile.sync.filetransfer.FileTransferService;
import com.telteno.mobile.sync.offline.OfflineService;
import com.telteno.mobile.sync.util.Logger;

import java.util.Date;

public abstract class NotificationFactory {

	/**
	 * Built from the oldest and newest dates of a range; unlike the other methods, this one logs
	 * nothing.
	 */
	public static NotificationPoster showDateNotification(Context context, Date oldest, Date newest) {
		NotificationPoster poster = new NotificationPoster(context, new DateRangeNotification(oldest, newest));
		poster.post();
		return poster;
	}

	/**
	 * Title and text pass to BaseNotification unchanged; a null or empty title is replaced there
	 * by the product name when the notification is built.
	 */
	public static NotificationPoster showCommonNotification(Context context, String title, String text) {
		Logger.debug("SyncNotificationFactory", "showCommonNotification");
		NotificationPoster poster = new NotificationPoster(context, new BaseNotification(title, text));
		poster.post();
		return poster;
	}

	public static NotificationPoster showBackupNotification(Context context) {
		Logger.debug("SyncNotificationFactory", "showBackupNotification");
		ProgressStatus tracker = BackupService.getProgress();
		NotificationPoster poster = new NotificationPoster(context, new BackupNotification(tracker));
		poster.post();
		return poster;
	}

	public static NotificationPoster showUploadNotification(Context context) {
		Logger.debug("SyncNotificationFactory", "showUploadNotification");
		// Uploads and downloads read separate trackers from FileTransferService, so their
		// notifications progress independently.
		ProgressStatus tracker = FileTransferService.getUploadProgress();
		NotificationPoster poster = new NotificationPoster(context, new UploadNotification(tracker));
		poster.post();
		return poster;
	}

	public static NotificationPoster showDownloadNotification(Context context) {
		Logger.debug("SyncNotificationFactory", "showDownloadNotification");
		ProgressStatus tracker = FileTransferService.getDownloadProgress();
		NotificationPoster poster = new NotificationPoster(context, new DownloadNotification(tracker));
		poster.post();
		return poster;
	}

	public static NotificationPoster showOfflineDownloadNotification(Context context) {
		Logger.debug("SyncNotificationFactory", "showOfflineDownloadNotification");
		ProgressStatus tracker = OfflineService.getProgress();
		NotificationPoster poster = new NotificationPoster(context, new OfflineDownloadNotification(tracker));
		poster.post();
		return poster;
	}

	public static NotificationPoster showScanningNotification(Context context) {
		Logger.debug("SyncNotificationFactory", "showScanningNotification");
		ProgressStatus tracker = BackupScannerService.getProgress();
		NotificationPoster poster = new NotificationPoster(context, new ScanningNotification(tracker));
		poster.post();
		return poster;
	}
}
