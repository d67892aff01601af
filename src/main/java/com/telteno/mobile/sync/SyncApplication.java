package com.telteno.mobile.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telteno.mobile.analytics.Analytics;
import com.telteno.mobile.backend.api.BackendClient;
import com.telteno.mobile.backend.login.OneIdLoginManager;
import com.telteno.mobile.backend.oneid.OneIdClient;
import com.telteno.mobile.sync.backup.AccountHelper;
import com.telteno.mobile.sync.backup.BackupManager;
import com.telteno.mobile.sync.cast.api.CastApi;
import com.telteno.mobile.sync.content.ContentRepository;
import com.telteno.mobile.sync.content.MediaList;
import com.telteno.mobile.sync.image.ImageLoader;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.offline.OfflineStateReceiver;
import com.telteno.mobile.sync.cloudconfiguration.CloudConfigDownloadTask;
import com.telteno.mobile.sync.cloudconfiguration.CloudConfigListener;
import com.telteno.mobile.sync.util.CloudConfigHelper;
import com.telteno.mobile.sync.util.FileCache;
import com.telteno.mobile.sync.util.Logger;
import com.telteno.mobile.sync.util.SessionStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * The application singleton: it holds the OneID client and the login manager, the backend client
 * and the content and selection the screens share, and schedules the periodic cloud configuration
 * check.
 */
public class SyncApplication extends Application
{
    static final long CLOUD_CONFIGURATION_CHECK_INTERVAL = 24L * 60 * 60 * 1000;

    /**
     * The setting that names the directory the backend stand-in keeps the user's cloud in.
     */
    public static final String PREF_CLOUD_DIRECTORY = "cloud_directory";
    public static final String ACTION_PAUSE_SYNC = "com.telteno.mobile.sync.SyncApplication.ACTION_PAUSE_SYNC";
    public static final String ACTION_RESUME_SYNC = "com.telteno.mobile.sync.SyncApplication.ACTION_RESUME_SYNC";

    private static SyncApplication instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OneIdLoginManager loginManager;
    private OneIdClient oneIdClient;
    private BackendClient backendClient;
    private ContentRepository contentRepository;
    private final CastApi castApi = new CastApi();
    private final SelectionManager selectionManager = new SelectionManager();
    private final BackupManager backupManager = new BackupManager(this);
    /**
     * Released once the sync account is registered, or its registration failed.
     */
    final Semaphore accountReadyLatch = new Semaphore(0);
    private Activity foregroundActivity;
    private long currentGroup;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(new File(getFilesDir(), "logs").getPath(),
                Thread.getDefaultUncaughtExceptionHandler()));
        CloudConfigHelper.refresh();
        loginManager = new OneIdLoginManager();
        oneIdClient = new OneIdClient(readRawResource(R.raw.oneid_providers), loginManager);
        registerActivityLifecycleCallbacks(new ForegroundTracker(this));
        Analytics.setTrackingEnabled(SessionStore.isTrackingAllowed());
        IntentFilter offlineFilter = new IntentFilter(OfflineStateReceiver.ACTION_UPDATE_STATE);
        offlineFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(new OfflineStateReceiver(), offlineFilter);
        OfflineMode.update(this);
        new Thread(new AccountRegistrationTask(this)).start();
        SyncBroadcastReceiver receiver = new SyncBroadcastReceiver(this);
        registerReceiver(receiver, SyncBroadcastReceiver.createStreamingFilter());
        registerReceiver(receiver, SyncBroadcastReceiver.createMediaFilter());
        if (SessionStore.hasSession())
        {
            getBackendClient().relogin(SessionStore.getToken(), new ReloginCallback(this));
            scheduleCloudConfigurationCheck();
        }
    }

    private String readRawResource(int id)
    {
        try (InputStream in = getResources().openRawResource(id))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Unreadable resource " + id, e);
        }
    }

    public static Context getAppContext()
    {
        return instance;
    }

    public static Context getInstance()
    {
        return getAppContext();
    }

    public static boolean isMultiProviderLogin()
    {
        return CloudConfigHelper.isMultiProviderLogin();
    }

    public static boolean isSmsBackupSupported()
    {
        return CloudConfigHelper.isSmsBackupSupported();
    }

    public static boolean isContactsBackupSupported()
    {
        return CloudConfigHelper.isContactsBackupSupported();
    }

    /**
     * Adds the app's sync account unless it is there; true when the account exists afterwards.
     */
    boolean registerSyncAccount()
    {
        if (AccountHelper.getSyncAccount(this) == null)
        {
            AccountManager.get(this).addAccountExplicitly(new Account(getString(R.string.PRODUCT_NAME_LONG), AccountHelper.ACCOUNT_TYPE), null, null);
        }
        return AccountHelper.getSyncAccount(this) != null;
    }

    /**
     * Holds auto backup while something needs the connection, such as a stream.
     */
    void pauseSync()
    {
        backupManager.hold();
    }

    void resumeSync()
    {
        backupManager.resume();
    }

    /**
     * A mounted medium may hold new photos and videos.
     */
    void onMediaMounted()
    {
        backupManager.scheduleBackup(this);
    }

    public ImageLoader getImageLoader()
    {
        return new ImageLoader(getBackendClient());
    }

    public BackupManager getBackupManager()
    {
        return backupManager;
    }

    public static void onCloudConfigurationUpdated()
    {
        Logger.info("SyncApplication", "Cloud configuration updated");
    }

    /**
     * After sign-in the cloud configuration is checked periodically.
     */
    public static void notifyLoginCompleted()
    {
        instance.scheduleCloudConfigurationCheck();
    }

    private void scheduleCloudConfigurationCheck()
    {
        if (getResources().getBoolean(R.bool.BOOL_CLOUD_CONFIGURATION_ENABLED))
        {
            handler.postDelayed(new CloudConfigCheckTask(this), CLOUD_CONFIGURATION_CHECK_INTERVAL);
        }
    }

    void checkCloudConfiguration()
    {
        CloudConfigDownloadTask.start(this, getCloudConfigCallback());
        scheduleCloudConfigurationCheck();
    }

    /**
     * Applies a downloaded configuration.
     */
    public CloudConfigListener getCloudConfigCallback()
    {
        return new CloudConfigDownloadCallback(this);
    }

    public OneIdClient getOneIdClient()
    {
        return oneIdClient;
    }

    public OneIdClient getOneIdService()
    {
        return oneIdClient;
    }

    public OneIdLoginManager getLoginManager()
    {
        return loginManager;
    }

    void setForegroundActivity(Activity activity)
    {
        foregroundActivity = activity;
    }

    public static boolean isInForeground(Activity activity)
    {
        return instance.foregroundActivity == activity;
    }

    /**
     * The group whose items are selected: the folder shown on the main screen.
     */
    public long getCurrentGroup()
    {
        return currentGroup;
    }

    void setCurrentGroup(long group)
    {
        currentGroup = group;
    }

    public static SelectionManager getSelectionManager()
    {
        return instance.selectionManager;
    }

    /**
     * The user's cloud, kept by the backend in the directory that PREF_CLOUD_DIRECTORY names
     * (by default "cloud" in the app's files).
     */
    public BackendClient getBackendClient()
    {
        if (backendClient == null)
        {
            String directory = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_CLOUD_DIRECTORY, null);
            backendClient = new BackendClient(directory != null ? new File(directory) : new File(getFilesDir(), "cloud"));
        }
        return backendClient;
    }

    /**
     * The session with the backend: its client.
     */
    public BackendClient getSession()
    {
        return getBackendClient();
    }

    /**
     * Forgets the backend session, the content and the selection of the signed-out user.
     */
    void clearBackendSession()
    {
        backendClient = null;
        contentRepository = null;
        selectionManager.clear();
    }

    public ContentRepository getRefresher()
    {
        return getContentRepository();
    }

    public ContentRepository getContentRepository()
    {
        if (contentRepository == null)
        {
            contentRepository = new ContentRepository(getBackendClient());
        }
        return contentRepository;
    }

    public FileCache getFileCache()
    {
        return new FileCache(new File(getFilesDir(), "offline"));
    }

    public CastApi getCastApi()
    {
        return castApi;
    }

    public static boolean isCollectionsFeatureOn()
    {
        return instance.getResources().getBoolean(R.bool.BOOL_COLLECTIONS_FEATURE_ON);
    }

    /**
     * Every signed-in user has group spaces; nobody uses the app as a guest.
     */
    public static boolean isGroupSpaceUser()
    {
        return SessionStore.hasSession();
    }

    public static boolean isGroupSpaceGuest()
    {
        return false;
    }

    /**
     * Makes sure the cloud has its collections and group spaces, so they can be listed and added to.
     */
    public static void prepareCollections()
    {
        instance.getContentRepository().prepareCollections();
    }

    public static MediaList getGroupSpaces()
    {
        return instance.getContentRepository().list(ContentRepository.GROUP_SPACES_PATH);
    }

    public void moveToTrash(String[] paths)
    {
        getContentRepository().moveToTrash(paths);
    }

    /**
     * Deletes the items for good; in the cloud here an item's content id is its path.
     */
    public void deleteMedia(String[] contentIds)
    {
        getContentRepository().delete(contentIds);
    }

    public void deleteCollections(String[] contentIds)
    {
        getContentRepository().delete(contentIds);
    }

    public void removeCollections(String[] paths)
    {
        getContentRepository().delete(paths);
    }

    public void removeFromCollections(List<Long> itemIds)
    {
        getContentRepository().removeItems(itemIds);
    }
}
