/*
 * Shows and edits which content types (photos, videos, contacts and SMS) are backed up
 * automatically, along with the auto-upload destination. onCreate binds the views, hides the rows
 * for unsupported types and attaches one change listener per checkbox. onResume reloads the
 * checkbox states from SessionStore and starts fresh counts. Photo and video counts come from a
 * BackupScanner that reports through this activity's ScanListener methods, while contacts and SMS
 * are counted by separate tasks with their own callbacks. The scanner field holds the running
 * scan: onResume sets it, it is cleared when the scan finishes or is cancelled, and onPause
 * cancels it if it is still set.
 */
package com.telteno.mobile.sync;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telteno.mobile.backend.fsio.ContentType;
import com.telteno.mobile.backend.fsio.model.SyncDestination;
import com.telteno.mobile.sync.lookup.DestinationResolver;
import com.telteno.mobile.sync.backup.AccountHelper;
import com.telteno.mobile.sync.backup.ScanStateListener;
import com.telteno.mobile.sync.backup.contacts.ContactsScanTask;
import com.telteno.mobile.sync.backup.scan.BackupScanner;
import com.telteno.mobile.sync.backup.scan.ScanJob;
import com.telteno.mobile.sync.backup.scan.ScanListener;
import com.telteno.mobile.sync.backup.scan.ScanResult;
import com.telteno.mobile.sync.backup.scan.ScanTarget;
import com.telteno.mobile.sync.backup.messages.MessageFolder;
import com.telteno.mobile.sync.backup.messages.MessageScanTask;
import com.telteno.mobile.sync.util.AccessibilityHelper;
import com.telteno.mobile.sync.util.SessionStore;
import com.telteno.mobile.sync.util.ViewStyler;

import java.util.List;

public class AutoBackupSettingsActivity
  extends FragmentActivity
  implements ScanListener
{
  static final String TAG = AutoBackupSettingsActivity.class.getSimpleName();
  TextView contactText;
  /**
   * ContactsCheckedDialogListener reaches this field through its listener's activity field to
   * uncheck the box when its dialog is declined, so the field must stay visible within the
   * package.
   */
  CheckBox contactsCheckbox;
  FragmentActivity activity;
  private BackupScanner scanner;
  private TextView photoFilesText;
  CheckBox photosCheckbox;
  /**
   * Started in onResume and stopped in onPause, so its start and stop calls stay paired with the
   * foreground lifecycle.
   */
  private final ScanStateListener scanStateListener = new AutoBackupStateListener(this);
  TextView smsText;
  /**
   * AutoBackupSettingsSmsDialogListener reads this box directly, both to decide whether auto
   * backup stays on and to uncheck it on decline.
   */
  CheckBox smsCheckbox;
  private TextView videoFilesText;
  CheckBox videosCheckbox;
  
  /**
   * Builds the text shown under a media type: the singular label for exactly one file, otherwise
   * the count label, plus the formatted total size in parentheses when there is at least one file.
   * For example, 3 files give the count label followed by " (", the formatted size and ")", while
   * 0 files give only the count label with no size.
   */
  public static String formatSummary(Activity activity, int fileCount, long totalSize)
  {
    StringBuilder summary = new StringBuilder();
    if (fileCount == 1) {
      summary.append(activity.getString(R.string.ONE_FILE_LABEL));
    } else {
      // Zero also takes this branch, because only a count of exactly 1 uses the singular label.
      summary.append(activity.getString(R.string.NUMBER_OF_FILES_LABEL, fileCount));
    }
    if (fileCount > 0)
    {
      summary.append(" (");
      summary.append(AccessibilityHelper.formatFileSize(activity, totalSize));
      summary.append(")");
    }
    return summary.toString();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.autobackup_settings);
    this.activity = this;
    TextView destinationText = (TextView)findViewById(R.id.settingsAutoUploadDestDirText);
    // The stored auto-upload directory is looked up in the current session; if no destination
    // matches, the raw stored value is shown instead.
    SyncDestination destination = DestinationResolver.findDestination(SessionStore.getAutoUploadDirectory(), ((SyncApplication)SyncApplication.getAppContext()).getSession());
    if (destination != null) {
      destinationText.setText(destination.getDisplayName());
    } else {
      destinationText.setText(SessionStore.getAutoUploadDirectory());
    }
    this.photoFilesText = ((TextView)findViewById(R.id.settingsPhotoFilesText));
    this.videoFilesText = ((TextView)findViewById(R.id.settingsVideoFilesText));
    this.smsText = ((TextView)findViewById(R.id.settingsSmsText));
    this.contactText = ((TextView)findViewById(R.id.settingsContactText));
    this.photosCheckbox = ((CheckBox)findViewById(R.id.settingsPhotosAutoSyncCheckbox));
    // The hint's format string is filled with the checkbox's own text; each of the four boxes
    // follows this same pattern.
    this.photosCheckbox.setContentDescription(String.format(getString(R.string.ACCESSIBILITY_HINT_SELECT_CONTENT_TYPE), this.photosCheckbox.getText()));
    this.photosCheckbox.setOnCheckedChangeListener(new PhotosCheckedListener(this));
    findViewById(R.id.upButton).setOnClickListener(new UpButtonListener(this));
    this.videosCheckbox = ((CheckBox)findViewById(R.id.settingsVideosAutoSyncCheckbox));
    this.videosCheckbox.setContentDescription(String.format(getString(R.string.ACCESSIBILITY_HINT_SELECT_CONTENT_TYPE), this.videosCheckbox.getText()));
    this.videosCheckbox.setOnCheckedChangeListener(new VideosCheckedListener(this));
    this.contactsCheckbox = ((CheckBox)findViewById(R.id.settingsContactAutoSyncCheckbox));
    // Setting the state before the listener is attached keeps this initial load from reaching
    // ContactsCheckedListener.
    this.contactsCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.CONTACTS));
    this.contactsCheckbox.setContentDescription(String.format(getString(R.string.ACCESSIBILITY_HINT_SELECT_CONTENT_TYPE), this.contactsCheckbox.getText()));
    this.contactsCheckbox.setOnCheckedChangeListener(new ContactsCheckedListener(this));
    this.smsCheckbox = ((CheckBox)findViewById(R.id.settingsSmsAutoSyncCheckbox));
    // As with contacts, the stored SMS state is applied before SmsCheckedListener is attached.
    this.smsCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.SMS));
    this.smsCheckbox.setContentDescription(String.format(getString(R.string.ACCESSIBILITY_HINT_SELECT_CONTENT_TYPE), this.smsCheckbox.getText()));
    this.smsCheckbox.setOnCheckedChangeListener(new SmsCheckedListener(this));
    // The label is hidden along with the checkbox, so an unsupported type leaves no row or gap.
    if (!SyncApplication.isSmsBackupSupported())
    {
      this.smsCheckbox.setVisibility(View.GONE);
      this.smsText.setVisibility(View.GONE);
    }
    if (!SyncApplication.isContactsBackupSupported())
    {
      this.contactsCheckbox.setVisibility(View.GONE);
      this.contactText.setVisibility(View.GONE);
    }
    ViewStyler.applyStyle(this.smsCheckbox, getResources());
    ViewStyler.applyStyle(this.contactsCheckbox, getResources());
    ViewStyler.applyStyle(this.photosCheckbox, getResources());
    ViewStyler.applyStyle(this.videosCheckbox, getResources());
    View poweredByLogo = findViewById(R.id.poweredByLogo);
    // The hidden logo keeps its space in the layout.
    if (!getResources().getBoolean(R.bool.BOOL_SHOW_POWERED_BY_LOGO)) {
      poweredByLogo.setVisibility(View.INVISIBLE);
    }
  }
  
  @Override
  public final void onScanCancelled()
  {
    // Clearing the field keeps onPause from cancelling a scan that has already ended.
    this.scanner = null;
    String cancelledText = getString(R.string.CANCELLED);
    this.photoFilesText.setText(cancelledText);
    this.videoFilesText.setText(cancelledText);
  }
  
  @Override
  public final void onScanFinished(ScanResult result)
  {
    // The scan has ended, so the field is cleared for the same reason as in onScanCancelled.
    this.scanner = null;
    // Counts and sizes for both types are read from this one result because onResume scans photos
    // and videos in a single job.
    int photoCount = result.getFileCount(ContentType.MEDIA_IMAGE);
    long photoSize = result.getTotalSize(ContentType.MEDIA_IMAGE);
    int videoCount = result.getFileCount(ContentType.MEDIA_VIDEO);
    long videoSize = result.getTotalSize(ContentType.MEDIA_VIDEO);
    String photoSummary = formatSummary(this, photoCount, photoSize);
    String videoSummary = formatSummary(this, videoCount, videoSize);
    this.photoFilesText.setText(photoSummary);
    this.videoFilesText.setText(videoSummary);
  }
  
  /**
   * Only the final result is shown, so progress and start events change nothing on screen.
   */
  @Override
  public final void onScanProgress(int filesFound) {}
  
  @Override
  public final void onScanStarted() {}
  
  @Override
  protected void onPause()
  {
    // Any running scan is cancelled before the screen leaves the foreground; onResume starts a new
    // one each time.
    this.scanStateListener.stop();
    if (this.scanner != null) {
      this.scanner.cancel();
    }
    super.onPause();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    this.scanStateListener.start();
    // States are reloaded on every resume, so a change made while the screen was hidden is shown.
    this.photosCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.MEDIA_IMAGE));
    this.videosCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.MEDIA_VIDEO));
    this.contactsCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.CONTACTS));
    this.smsCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.SMS));
    // When contacts backup is supported and a sync account exists, the system's automatic-sync
    // flag for the contacts authority replaces the stored value set just above.
    if (SyncApplication.isContactsBackupSupported())
    {
      Account account = AccountHelper.getSyncAccount(getApplicationContext());
      if (account != null)
      {
        this.contactsCheckbox.setChecked(ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY));
      }
    }
    // Photos and videos are scanned in one job over the targets of both types; the list is copied
    // into an array because ScanJob takes an array.
    List<ScanTarget> targets = BackupScanner.getScanTargets(new ContentType[] { ContentType.MEDIA_IMAGE, ContentType.MEDIA_VIDEO });
    ScanTarget[] targetArray = new ScanTarget[targets.size()];
    this.scanner = new BackupScanner();
    ScanJob job = new ScanJob();
    targets.toArray(targetArray);
    job.setTargets(targetArray);
    // The job is marked count-only, and onScanFinished reads counts and total sizes from its
    // result.
    job.setCountOnly();
    job.setListener(this);
    // Both texts show the scanning message until onScanFinished or onScanCancelled replaces it.
    this.photoFilesText.setText(R.string.PROGRESS_SCANNING);
    this.videoFilesText.setText(R.string.PROGRESS_SCANNING);
    this.scanner.start(job);
    // Contacts and SMS are counted only when supported, matching the rows hidden in onCreate; each
    // task reports through its own callback object.
    if (SyncApplication.isContactsBackupSupported())
    {
      this.contactText.setText(R.string.PROGRESS_SCANNING);
      new ContactsScanTask(SyncApplication.getAppContext(), new ContactsCountCallback(this)).start();
    }
    if (SyncApplication.isSmsBackupSupported())
    {
      this.smsText.setText(R.string.PROGRESS_SCANNING);
      // SMS counting covers the inbox and sent folders.
      new MessageScanTask(getApplicationContext(), new SmsCountCallback(this)).start(MessageFolder.INBOX, MessageFolder.SENT);
    }
  }
  
  /**
   * Stores whether a type is backed up. Turning one on runs a backup pass, as the SMS "Yes" does.
   */
  final void setBackupOfType(ContentType type, boolean enabled)
  {
    SessionStore.setBackupOfType(type, enabled);
    if (enabled) {
      ((SyncApplication)getApplicationContext()).getBackupManager().scheduleBackup(getApplicationContext());
    }
  }
  
  /**
   * Resets all four boxes from SessionStore as onResume does; unlike onResume, the contacts box is
   * not matched to the system sync flag, and no scan starts.
   */
  protected final void updateCheckboxes()
  {
    this.photosCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.MEDIA_IMAGE));
    this.videosCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.MEDIA_VIDEO));
    this.contactsCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.CONTACTS));
    this.smsCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.SMS));
  }
}
