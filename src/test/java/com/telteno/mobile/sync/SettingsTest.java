/*
 * Robolectric tests that drive the settings screens and check what each one stores in SessionStore
 * and what it starts or uploads. Before each test a cloud folder is prepared through
 * MainScreenTest and the main screen is started, and settings() reaches the settings screen by
 * sending the home menu item. Shared helpers write fixed device files and provider rows, fake a
 * connection through the shadow ConnectivityManager, and wait on background work by idling the
 * main looper or by polling with CloudConfigurationTest.await. Several tests expect the background
 * backup to write into MainScreenTest.cloud under "Camera uploads", so they depend on the folder
 * made in mainScreen.
 */
package com.telteno.mobile.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telteno.mobile.backend.fsio.ContentType;
import com.telteno.mobile.sync.account.MyAccountActivity;
import com.telteno.mobile.sync.backup.AccountHelper;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.util.SessionStore;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The settings screens, entered from the main screen's home button.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    /**
     * Main screen started anew before each test; settings() presses its home button, and some
     * tests read its strings.
     */
    private MainActivity main;

    @Before
    public void mainScreen() throws Exception
    {
        // The cloud folder is prepared before the main screen starts, and the backup tests look
        // for uploads inside it.
        MainScreenTest.makeCloud();
        main = MainScreenTest.start();
    }

    /**
     * Presses home on the main screen, checks that the next started intent targets
     * SettingsActivity, and builds that activity from the same intent so any extras reach it. The
     * assert fails the test if home started anything else or nothing.
     */
    private SettingsActivity settings()
    {
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent intent = SignInTest.nextStarted();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * Clicks a row, idles so posted click work runs, and names what was started: the short class
     * name for an explicit intent, else action and data, for example ACTION_VIEW followed by the
     * help URL. Each call consumes one intent from the shadow queue, so callers must click one row
     * at a time and read each result before the next click.
     */
    private static String opened(Activity from, int row)
    {
        from.findViewById(row).performClick();
        SignInTest.idle();
        Intent next = SignInTest.nextStarted();
        return next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getData();
    }

    @Test
    public void eachRowOpensItsScreenOrUrl()
    {
        // One settings instance is reused for every row, so each row is checked from the same
        // screen in turn.
        SettingsActivity settings = settings();
        assertEquals(".AutoBackupSettingsActivity", opened(settings, R.id.settingsBackup));
        assertEquals(".NetworkSettingsActivity", opened(settings, R.id.settingsNetwork));
        assertEquals(".TrackingSettingsActivity", opened(settings, R.id.settingsTracking));
        assertEquals(".AboutActivity", opened(settings, R.id.settingsAboutApp));
        assertEquals(".account.MyAccountActivity", opened(settings, R.id.settingsAccount));
        // Show tips leads back to the main screen rather than to a screen of its own.
        assertEquals(".MainActivity", opened(settings, R.id.settingsShowTips));
        assertEquals(Intent.ACTION_VIEW + " http://localhost/sync/help", opened(settings, R.id.settingsHelp));
        // The up button comes last because the test then expects the settings screen to be
        // finishing.
        assertEquals(".MainActivity", opened(settings, R.id.settingsUpButton));
        assertTrue(settings.isFinishing());

        // The account screen shows the user name that SessionStore holds when the screen is
        // created.
        SessionStore.setUserName("ann");
        MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
        assertEquals("ann", ((TextView) account.findViewById(R.id.accountName)).getText().toString());
    }

    @Test
    public void firstStartAndShowTipsEachShowTheTipsOnce()
    {
        // The tips dialog already appeared on the first start made in mainScreen.
        assertEquals(main.getString(R.string.MAIN_TIPS), SignInTest.shownMessage());
        // The dialog count is kept so the asserts below can show that a second start adds no
        // dialog and that show tips adds exactly one.
        int shown = ShadowDialog.getShownDialogs().size();
        MainScreenTest.start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        settings().findViewById(R.id.settingsShowTips).performClick();
        // MainActivity is built from the very intent show tips started, so whatever it carries
        // reaches the new main screen and makes it show the tips again.
        Robolectric.buildActivity(MainActivity.class, SignInTest.nextStarted()).setup();
        assertEquals(main.getString(R.string.MAIN_TIPS), SignInTest.shownMessage());
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void helpWithoutAnAppForItShowsTheError()
    {
        SettingsActivity settings = settings();
        // With checkActivities on, Robolectric makes startActivity throw when no activity resolves
        // the intent; the help row must then show the no-picker error instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.settingsHelp).performClick();
        assertEquals(settings.getString(R.string.ERROR_NO_SUITABLE_PICKER), SignInTest.shownMessage());
    }

    @Test
    public void trackingSettingIsStoredAndHonoured()
    {
        // Unticking the box writes straight through to SessionStore, with no separate save step.
        TrackingSettingsActivity tracking = Robolectric.setupActivity(TrackingSettingsActivity.class);
        ((CheckBox) tracking.findViewById(R.id.trackingCheckbox)).setChecked(false);
        assertFalse(SessionStore.isTrackingAllowed());
        // The log is cleared so only output after unticking counts; with tracking off, tracking an
        // event must log nothing under the Analytics tag.
        org.robolectric.shadows.ShadowLog.clear();
        com.telteno.mobile.analytics.Analytics.trackEvent(com.telteno.mobile.analytics.AnalyticsEvent.ACCOUNT_HELP);
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("Analytics").isEmpty());
    }

    @Test
    public void signOutReturnsToSignInWithTheSessionGone() throws Exception
    {
        SettingsActivity settings = settings();
        // Sign out starts StartupActivity, finishes settings and leaves neither a session nor a
        // user name behind.
        assertEquals(".StartupActivity", opened(settings, R.id.settingsLogout));
        assertTrue(settings.isFinishing());
        assertFalse(SessionStore.hasSession());
        assertNull(SessionStore.getUserName());
        // With image backup switched on after sign-out, a media mount must still upload nothing,
        // since no session exists.
        deviceFiles();
        SessionStore.setBackupOfType(ContentType.MEDIA_IMAGE, true);
        assertFalse(backupAfterMediaMounted().exists());
        // Without a session the startup screen hands over to the provider query sign-in.
        Robolectric.setupActivity(StartupActivity.class);
        assertEquals(IdPQueryActivity.class.getName(), SignInTest.nextStarted().getComponent().getClassName());
    }

    @Test
    public void networkCheckboxesStoreAndReEvaluateOfflineMode()
    {
        // A connected mobile network is faked before the screen opens, so ticking wifi-only must
        // turn offline mode on.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        NetworkSettingsActivity network = Robolectric.setupActivity(NetworkSettingsActivity.class);
        CheckBox wifiOnly = (CheckBox) network.findViewById(R.id.networkSettingsWifiCheckbox);
        CheckBox roaming = (CheckBox) network.findViewById(R.id.networkSettingsRoamingCheckbox);
        // The roaming box starts unticked; ticking it later stores roaming as not blocked, so a
        // ticked box means roaming is allowed.
        assertFalse(roaming.isChecked());
        wifiOnly.setChecked(true);
        // Idling lets the work posted by the change listeners, including the offline
        // re-evaluation, finish before the asserts.
        SignInTest.idle();
        assertTrue(SessionStore.isWifiOnly());
        assertTrue(OfflineMode.isEnabled());
        wifiOnly.setChecked(false);
        roaming.setChecked(true);
        SignInTest.idle();
        assertFalse(SessionStore.isRoamingBlocked());
        assertFalse(OfflineMode.isEnabled());

        // A fresh instance reads both boxes back from SessionStore, proving the earlier ticks were
        // stored.
        NetworkSettingsActivity again = Robolectric.setupActivity(NetworkSettingsActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.networkSettingsRoamingCheckbox)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.networkSettingsWifiCheckbox)).isChecked());
    }

    /**
     * Sets a connected network of the given type as active, broadcasts CONNECTIVITY_ACTION and
     * idles, so receivers registered by the app run before the caller asserts.
     */
    private static void connect(int type)
    {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SignInTest.idle();
    }

    /** The backed-up camera photo, a moment after a medium is mounted. */
    private static File backupAfterMediaMounted() throws Exception
    {
        // The mount broadcast for the sdcard path is expected to start a backup pass; idling
        // delivers it and the short sleep gives the background upload time to write. Callers check
        // the returned path either way.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        SignInTest.idle();
        Thread.sleep(300);
        return new File(MainScreenTest.cloud, "Camera uploads/a.jpg");
    }

    @Test
    public void offlineFollowsTheConnectionAndABackupPassWaitsForIt() throws Exception
    {
        // Wifi-only with image backup on: while on mobile the photo must wait, and once wifi
        // returns it must be uploaded.
        deviceFiles();
        SessionStore.setWifiOnly(true);
        SessionStore.setBackupOfType(ContentType.MEDIA_IMAGE, true);
        connect(ConnectivityManager.TYPE_WIFI);
        assertFalse(OfflineMode.isEnabled());
        connect(ConnectivityManager.TYPE_MOBILE);
        assertTrue(OfflineMode.isEnabled());
        // On mobile the pass runs offline, so the photo is not there yet.
        File photo = backupAfterMediaMounted();
        assertFalse(photo.exists());
        connect(ConnectivityManager.TYPE_WIFI);
        assertFalse(OfflineMode.isEnabled());
        // Reconnecting to wifi must resume the waiting pass; await polls until the file appears.
        CloudConfigurationTest.await(photo::isFile);
    }

    /**
     * Writes fixed device data: a 1500-byte photo and a 1000-byte clip under DCIM/Camera, a
     * 2000-byte film under Movies, two contacts, one inbox message and one sent message. The
     * provider lists are static, so they are cleared first to keep rows from an earlier test out
     * of the counts.
     */
    private static void deviceFiles() throws Exception
    {
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        new File(camera, "Camera").mkdirs();
        Files.write(new File(camera, "Camera/a.jpg").toPath(), new byte[1500]);
        Files.write(new File(camera, "Camera/clip.mp4").toPath(), new byte[1000]);
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        Files.write(new File(movies, "film.mp4").toPath(), new byte[2000]);
        // The same fake provider class is registered under both the contacts and the sms
        // authority.
        Robolectric.setupContentProvider(DeviceContentProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(DeviceContentProvider.class, "sms");
        DeviceContentProvider.contacts.clear();
        DeviceContentProvider.inbox.clear();
        DeviceContentProvider.sent.clear();
        DeviceContentProvider.contacts.add(new Object[] {"Ann"});
        DeviceContentProvider.contacts.add(new Object[] {"Bob"});
        // Message rows hold address, time and body, which the SMS backup test expects back
        // tab-separated.
        DeviceContentProvider.inbox.add(new Object[] {"+100", 1L, "hello"});
        DeviceContentProvider.sent.add(new Object[] {"+100", 2L, "hi"});
    }

    /**
     * Waits until the video, SMS and contact texts have left the scanning text, so those scans
     * have finished before the test reads the counts. The photo text is not part of the wait.
     */
    private static AutoBackupSettingsActivity autoBackup(ActivityController<AutoBackupSettingsActivity> controller) throws Exception
    {
        AutoBackupSettingsActivity screen = controller.get();
        CloudConfigurationTest.await(() -> !text(screen, R.id.settingsVideoFilesText).equals(screen.getString(R.string.PROGRESS_SCANNING))
                && !text(screen, R.id.settingsSmsText).equals(screen.getString(R.string.PROGRESS_SCANNING))
                && !text(screen, R.id.settingsContactText).equals(screen.getString(R.string.PROGRESS_SCANNING)));
        return screen;
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void autoBackupShowsCountsAndStoresTheBoxes() throws Exception
    {
        deviceFiles();
        AutoBackupSettingsActivity screen = autoBackup(Robolectric.buildActivity(AutoBackupSettingsActivity.class).setup());
        // Only a.jpg counts as a photo: 1500 bytes reads as 1.50 kB, so a kB here is 1000 bytes.
        // Videos are clip.mp4 and film.mp4, 1000 + 2000 = 3000 bytes, shown as 3.00 kB.
        assertEquals("1 file (1.50 kB)", text(screen, R.id.settingsPhotoFilesText));
        assertEquals("2 files (3.00 kB)", text(screen, R.id.settingsVideoFilesText));
        assertEquals("2 contacts", text(screen, R.id.settingsContactText));
        assertEquals("2 messages", text(screen, R.id.settingsSmsText));
        assertEquals("/Camera uploads", text(screen, R.id.settingsAutoUploadDestDirText));

        // Ticking photos turns on image sync and auto backup at once and leads to a pass that
        // uploads a.jpg.
        screen.photosCheckbox.setChecked(true);
        assertTrue(SessionStore.isAutoSyncEnabled(ContentType.MEDIA_IMAGE));
        assertTrue(SessionStore.isAutoBackupEnabled());
        CloudConfigurationTest.await(() -> new File(MainScreenTest.cloud, "Camera uploads/a.jpg").isFile());
    }

    @Test
    public void smsAsksYesStoresAndBacksUpMessagesNoUnticks() throws Exception
    {
        deviceFiles();
        AutoBackupSettingsActivity screen = autoBackup(Robolectric.buildActivity(AutoBackupSettingsActivity.class).setup());
        // Ticking SMS asks first; answering no unticks the box again and leaves SMS sync off.
        screen.smsCheckbox.setChecked(true);
        SignInTest.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SignInTest.idle();
        assertFalse(screen.smsCheckbox.isChecked());
        assertFalse(SessionStore.isAutoSyncEnabled(ContentType.SMS));

        screen.smsCheckbox.setChecked(true);
        SignInTest.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInTest.idle();
        assertTrue(SessionStore.isAutoSyncEnabled(ContentType.SMS));
        File messages = new File(MainScreenTest.cloud, "Camera uploads/messages.txt");
        CloudConfigurationTest.await(messages::isFile);
        assertEquals("INBOX\t+100\t1\thello\nSENT\t+100\t2\thi", new String(Files.readAllBytes(messages.toPath())));
    }

    @Test
    public void backupPassUploadsTheEnabledTypesAndEachDeviceFileOnce() throws Exception
    {
        deviceFiles();
        // A second a.jpg of a different size in Pictures/Saved tests how name clashes in the
        // upload folder are handled.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Saved");
        saved.mkdirs();
        Files.write(new File(saved, "a.jpg").toPath(), new byte[700]);
        SessionStore.setBackupOfType(ContentType.MEDIA_IMAGE, true);
        SessionStore.setBackupOfType(ContentType.CONTACTS, true);
        SyncApplication app = (SyncApplication) RuntimeEnvironment.getApplication();
        // The pass runs on the test thread, so the asserts below need no wait.
        app.getBackupManager().run();
        File folder = new File(MainScreenTest.cloud, "Camera uploads");
        assertEquals(1500, new File(folder, "a.jpg").length());
        // The clashing upload gets a " (2)" suffix; its 700 bytes show it is the Saved copy.
        assertEquals(700, new File(folder, "a (2).jpg").length());
        // Video backup is off, so the clip is skipped.
        assertFalse(new File(folder, "clip.mp4").exists());
        // Splitting on BEGIN:VCARD gives one more piece than there are cards, so two contacts give
        // 3 pieces minus 1.
        assertEquals(2, new String(Files.readAllBytes(new File(folder, "contacts.vcf").toPath())).split("BEGIN:VCARD").length - 1);
        app.getBackupManager().run();
        // A second pass must add nothing: the folder still holds only a.jpg, a (2).jpg and
        // contacts.vcf.
        assertEquals(3, folder.list().length);
    }

    @Test
    public void contactsWithPlatformSyncOffAsksToTurnItOn() throws Exception
    {
        deviceFiles();
        // With platform master sync off, ticking contacts must ask; answering yes turns master
        // sync on and stores contacts sync.
        ContentResolver.setMasterSyncAutomatically(false);
        AutoBackupSettingsActivity screen = autoBackup(Robolectric.buildActivity(AutoBackupSettingsActivity.class).setup());
        screen.contactsCheckbox.setChecked(true);
        SignInTest.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInTest.idle();
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertTrue(SessionStore.isAutoSyncEnabled(ContentType.CONTACTS));
    }

    @Test
    public void leavingTheScreenCancelsARunningScan() throws Exception
    {
        // The activity is paused right after resume, while the scan it started may still be
        // running; the sleep and idle let the cancellation reach the photo text.
        ActivityController<AutoBackupSettingsActivity> controller = Robolectric.buildActivity(AutoBackupSettingsActivity.class).create().start().resume();
        controller.pause();
        Thread.sleep(200);
        SignInTest.idle();
        assertEquals(controller.get().getString(R.string.CANCELLED), text(controller.get(), R.id.settingsPhotoFilesText));
    }

    @Test
    public void syncAccountIsRegisteredAtStartAndTheContactsBoxFollowsItsFlag() throws Exception
    {
        SyncApplication app = (SyncApplication) RuntimeEnvironment.getApplication();
        // The permit is awaited for up to ten seconds so the sync account is read only after the
        // app reports it ready.
        assertTrue(app.accountReadyLatch.tryAcquire(10, TimeUnit.SECONDS));
        Account account = AccountHelper.getSyncAccount(app);
        assertNotNull(account);
        // Turning on the account's sync flag for the contacts authority before the screen is built
        // must show the contacts box ticked.
        ContentResolver.setSyncAutomatically(account, "com.android.contacts", true);
        AutoBackupSettingsActivity screen = Robolectric.buildActivity(AutoBackupSettingsActivity.class).setup().get();
        assertTrue(screen.contactsCheckbox.isChecked());
    }
}
