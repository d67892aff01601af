package com.telteno.mobile.sync;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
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
  CheckBox contactsCheckbox;
  FragmentActivity activity;
  private BackupScanner scanner;
  private TextView photoFilesText;
  CheckBox photosCheckbox;
  private final ScanStateListener scanStateListener = new AutoBackupStateListener(this);
  TextView smsText;
  CheckBox smsCheckbox;
  private TextView videoFilesText;
  CheckBox videosCheckbox;
  
  /**
   * Builds the file summary shown under each media checkbox. A count of exactly 1 uses the
   * singular label; anything else, including 0, uses the numbered label. The size in parentheses
   * is added only when the count is above zero, so an empty result shows the label alone.
   */
  public static String formatSummary(Activity paramActivity, int paramInt, long paramLong)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    if (paramInt == 1) {
      localStringBuilder.append(paramActivity.getString(R.string.ONE_FILE_LABEL));
    } else {
      localStringBuilder.append(paramActivity.getString(R.string.NUMBER_OF_FILES_LABEL, new Object[] { Integer.valueOf(paramInt) }));
    }
    if (paramInt > 0)
    {
      localStringBuilder.append(" (");
      localStringBuilder.append(AccessibilityHelper.formatFileSize(paramActivity, Long.valueOf(paramLong)));
      localStringBuilder.append(")");
    }
    return localStringBuilder.toString();
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.autobackup_settings);
    this.activity = this;
    TextView localTextView = (TextView)findViewById(R.id.settingsAutoUploadDestDirText);
    // If the stored auto-upload directory matches no known destination, the raw stored value is
    // shown instead of a display name.
    SyncDestination localSyncDestination = DestinationResolver.findDestination(SessionStore.getAutoUploadDirectory(), ((SyncApplication)SyncApplication.getAppContext()).getSession());
    if (localSyncDestination != null) {
      localTextView.setText(localSyncDestination.getDisplayName());
    } else {
      localTextView.setText(SessionStore.getAutoUploadDirectory());
    }
    this.photoFilesText = ((TextView)findViewById(R.id.settingsPhotoFilesText));
    this.videoFilesText = ((TextView)findViewById(R.id.settingsVideoFilesText));
    this.smsText = ((TextView)findViewById(R.id.settingsSmsText));
    this.contactText = ((TextView)findViewById(R.id.settingsContactText));
    this.photosCheckbox = ((CheckBox)findViewById(R.id.settingsPhotosAutoSyncCheckbox));
    this.photosCheckbox.setContentDescription(String.format(getString(R.string.ACCESSIBILITY_HINT_SELECT_CONTENT_TYPE), new Object[] { this.photosCheckbox.getText() }));
    this.photosCheckbox.setOnCheckedChangeListener(new PhotosCheckedListener(this));
    findViewById(R.id.upButton).setOnClickListener(new UpButtonListener(this));
    this.videosCheckbox = ((CheckBox)findViewById(R.id.settingsVideosAutoSyncCheckbox));
    this.videosCheckbox.setContentDescription(String.format(getString(R.string.ACCESSIBILITY_HINT_SELECT_CONTENT_TYPE), new Object[] { this.videosCheckbox.getText() }));
    this.videosCheckbox.setOnCheckedChangeListener(new VideosCheckedListener(this));
    this.contactsCheckbox = ((CheckBox)findViewById(R.id.settingsContactAutoSyncCheckbox));
    this.contactsCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.CONTACTS));
    this.contactsCheckbox.setContentDescription(String.format(getString(R.string.ACCESSIBILITY_HINT_SELECT_CONTENT_TYPE), new Object[] { this.contactsCheckbox.getText() }));
    this.contactsCheckbox.setOnCheckedChangeListener(new AutoBackupSettingsActivityListener(this));
    this.smsCheckbox = ((CheckBox)findViewById(R.id.settingsSmsAutoSyncCheckbox));
    this.smsCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.SMS));
    this.smsCheckbox.setContentDescription(String.format(getString(R.string.ACCESSIBILITY_HINT_SELECT_CONTENT_TYPE), new Object[] { this.smsCheckbox.getText() }));
    this.smsCheckbox.setOnCheckedChangeListener(new SmsCheckedListener(this));
    // 8 is View.GONE. The label is hidden along with the checkbox, so an unsupported type leaves
    // no row or gap.
    if (!SyncApplication.isSmsBackupSupported())
    {
      this.smsCheckbox.setVisibility(8);
      this.smsText.setVisibility(8);
    }
    if (!SyncApplication.isContactsBackupSupported())
    {
      this.contactsCheckbox.setVisibility(8);
      this.contactText.setVisibility(8);
    }
    ViewStyler.applyStyle(this.smsCheckbox, getResources());
    ViewStyler.applyStyle(this.contactsCheckbox, getResources());
    ViewStyler.applyStyle(this.photosCheckbox, getResources());
    ViewStyler.applyStyle(this.videosCheckbox, getResources());
    View localView = findViewById(R.id.poweredByLogo);
    // 4 is View.INVISIBLE, which keeps the logo's space in the layout.
    if (!getResources().getBoolean(R.bool.BOOL_SHOW_POWERED_BY_LOGO)) {
      localView.setVisibility(4);
    }
  }
  
  @Override
  public final void onScanCancelled()
  {
    // Clearing the scanner means onPause will not cancel a scan that has already ended.
    this.scanner = null;
    String str = getString(R.string.CANCELLED);
    this.photoFilesText.setText(str);
    this.videoFilesText.setText(str);
  }
  
  @Override
  public final void onScanFinished(ScanResult paramScanResult)
  {
    // The scan has completed, so the scanner is dropped for the same reason as on cancel.
    this.scanner = null;
    int i = paramScanResult.getFileCount(ContentType.MEDIA_IMAGE);
    long l1 = paramScanResult.getTotalSize(ContentType.MEDIA_IMAGE);
    int j = paramScanResult.getFileCount(ContentType.MEDIA_VIDEO);
    long l2 = paramScanResult.getTotalSize(ContentType.MEDIA_VIDEO);
    String str1 = formatSummary(this, i, l1);
    String str2 = formatSummary(this, j, l2);
    this.photoFilesText.setText(str1);
    this.videoFilesText.setText(str2);
  }
  
  /**
   * Progress and start events are ignored; only the final summary or the cancel text is shown.
   */
  @Override
  public final void onScanProgress(int paramInt) {}
  
  @Override
  public final void onScanStarted() {}
  
  @Override
  protected void onPause()
  {
    // The media scan started in onResume is cancelled here, so every resume begins a fresh count.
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
    // The checkboxes are re-read on every resume because the stored settings may have changed
    // while the activity was paused.
    this.photosCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.MEDIA_IMAGE));
    this.videosCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.MEDIA_VIDEO));
    this.contactsCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.CONTACTS));
    this.smsCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.SMS));
    if (SyncApplication.isContactsBackupSupported())
    {
      Account localAccount = AccountHelper.getSyncAccount(getApplicationContext());
      if (localAccount != null)
      {
        // When a sync account exists, the contacts box follows the platform's automatic-sync flag
        // for the contacts authority. This overrides the stored value read just above.
        boolean bool = ContentResolver.getSyncAutomatically(localAccount, "com.android.contacts");
        this.contactsCheckbox.setChecked(bool);
      }
    }
    List localList = BackupScanner.getScanTargets(new ContentType[] { ContentType.MEDIA_IMAGE, ContentType.MEDIA_VIDEO });
    // The array is sized from the list so that toArray fills it exactly.
    ScanTarget[] arrayOfScanTarget = new ScanTarget[localList.size()];
    this.scanner = new BackupScanner();
    ScanJob localScanJob = new ScanJob();
    localList.toArray(arrayOfScanTarget);
    localScanJob.setTargets(arrayOfScanTarget);
    // Only counts and total sizes are needed for the summaries.
    localScanJob.setCountOnly();
    localScanJob.setListener(this);
    // The scanning text is set before the scan starts, so a result that arrives later replaces it.
    this.photoFilesText.setText(R.string.PROGRESS_SCANNING);
    this.videoFilesText.setText(R.string.PROGRESS_SCANNING);
    this.scanner.start(localScanJob);
    if (SyncApplication.isContactsBackupSupported())
    {
      this.contactText.setText(R.string.PROGRESS_SCANNING);
      // Contacts and SMS are counted by separate tasks that report through their own callbacks.
      new ContactsScanTask(SyncApplication.getAppContext(), new ContactsCountCallback(this)).start(new Void[0]);
    }
    if (SyncApplication.isSmsBackupSupported())
    {
      this.smsText.setText(R.string.PROGRESS_SCANNING);
      // The SMS count covers only the inbox and sent folders.
      new MessageScanTask(getApplicationContext(), new SmsCountCallback(this)).start(new MessageFolder[] { MessageFolder.INBOX, MessageFolder.SENT });
    }
  }
  
  /**
   * Stores whether a type is backed up. Turning one on runs a backup pass, as the SMS "Yes" does.
   */
  final void setBackupOfType(ContentType paramContentType, boolean paramBoolean)
  {
    SessionStore.setBackupOfType(paramContentType, paramBoolean);
    if (paramBoolean) {
      ((SyncApplication)getApplicationContext()).getBackupManager().scheduleBackup(getApplicationContext());
    }
  }
  
  /**
   * This re-reads the same stored settings as onResume but skips the contacts account override.
   */
  protected final void updateCheckboxes()
  {
    this.photosCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.MEDIA_IMAGE));
    this.videosCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.MEDIA_VIDEO));
    this.contactsCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.CONTACTS));
    this.smsCheckbox.setChecked(SessionStore.isAutoSyncEnabled(ContentType.SMS));
  }
}
