/*
 * Builds the MainScreenTest cloud with an MP3 carrying an ID3v1 tag, binds MediaPlayerService to a
 * Robolectric-created instance and opens the main screen before each test. open taps through Music
 * to a song, checks that the next started intent targets FullScreenActivity and builds the
 * activity from that intent. The tests cover playback control, cached against streamed play, a
 * failed stream and a noisy-audio pause. They also cover backup held and resumed around full
 * screen and pause/resume broadcasts, the crash log handler, and relogin at application start.
 */
package com.telteno.mobile.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.telteno.mobile.backend.fsio.ContentType;
import com.telteno.mobile.sync.fullscreen.FullScreenActivity;
import com.telteno.mobile.sync.fullscreen.FullScreenAudioFragment;
import com.telteno.mobile.sync.fullscreen.MediaPlayerService;
import com.telteno.mobile.sync.fullscreen.StreamingController;
import com.telteno.mobile.sync.util.SessionStore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Full-screen audio, opened from the main screen, and the application's own handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenTest
{
    private MainActivity main;
    private SyncApplication app;

    /** An MP3 file's body followed by an ID3 (version 1) tag. */
    static byte[] tagged(String title, String artist, String album)
    {
        // A 1000-byte zero-filled body; the tag goes in the last 128 bytes, starting at offset
        // 872.
        byte[] file = new byte[1000];
        // ISO-8859-1 gives one byte per character, so "TAG" plus three 30-byte fields is 93 bytes
        // and the remaining 35 tag bytes stay zero.
        byte[] tag = ("TAG" + pad(title) + pad(artist) + pad(album)).getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(tag, 0, file, file.length - 128, tag.length);
        return file;
    }

    private static String pad(String s)
    {
        // Pads with NUL characters to 30; a string longer than 30 gives a negative count, and
        // repeat throws IllegalArgumentException.
        return s + "\0".repeat(30 - s.length());
    }

    @Before
    public void mainScreen() throws Exception
    {
        MainScreenTest.makeCloud();
        Files.write(new File(MainScreenTest.cloud, "Music/song.mp3").toPath(), tagged("Blue Sky", "The Band", "Summer"));
        app = (SyncApplication) RuntimeEnvironment.getApplication();
        // Every data source reports a 60000 ms duration with no preparation delay, so seeks to
        // 10000 and 30000 fall inside the track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Binding to MediaPlayerService hands back the binder of a real service instance that
        // Robolectric created.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                Robolectric.setupService(MediaPlayerService.class).onBind(null));
        main = MainScreenTest.start();
    }

    private ActivityController<FullScreenActivity> open(String song)
    {
        MainScreenTest.tap(main, "Music");
        MainScreenTest.tap(main, song);
        Intent intent = SignInTest.nextStarted();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so the audio page exists
        // before playback is checked.
        ActivityController<FullScreenActivity> controller = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        SignInTest.idle();
        return controller;
    }

    private static FullScreenAudioFragment page(FullScreenActivity activity)
    {
        // The cast fails if the container holds anything other than the audio page.
        return (FullScreenAudioFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fullscreenAudioContainer);
    }

    private static String text(FullScreenActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openingAnAudioFilePlaysItAndTheControllerDrivesIt()
    {
        FullScreenActivity activity = open("song.mp3").get();
        FullScreenAudioFragment page = page(activity);
        assertTrue(page.isPlaying());
        assertTrue(StreamingController.getInstance().isStreaming());
        assertEquals("Blue Sky", text(activity, R.id.fullscreenAudioInfoTitle));
        assertEquals("Summer", text(activity, R.id.fullscreenAudioInfoRow1));
        assertEquals("The Band", text(activity, R.id.fullscreenAudioInfoRow2));
        // The expected action bar title is the song title with one leading space.
        assertEquals(" Blue Sky", activity.getSupportActionBar().getTitle().toString());

        page.pause();
        assertFalse(page.isPlaying());
        page.seekTo(30000);
        SignInTest.idle();
        assertEquals(30000, page.getCurrentPosition());
        page.start();
        assertTrue(page.isPlaying());

        // Playing while seeking pauses, and the finished seek plays on.
        page.seekTo(10000);
        assertFalse(page.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(page.isPlaying());
    }

    @Test
    public void aCachedCopyPlaysFromItsFileAndGoesOnAfterRotation() throws Exception
    {
        // A copy under offline/ at the same relative path as the cloud file counts as cached, so
        // playback must not stream.
        File cached = new File(app.getFilesDir(), "offline/Music/song.mp3");
        cached.getParentFile().mkdirs();
        Files.copy(new File(MainScreenTest.cloud, "Music/song.mp3").toPath(), cached.toPath());
        ActivityController<FullScreenActivity> controller = open("song.mp3");
        FullScreenActivity activity = controller.get();
        assertTrue(page(activity).isPlaying());
        assertFalse(StreamingController.getInstance().isStreaming());
        // recreate destroys the activity and builds a new one from saved state, as on rotation,
        // and playback must carry on.
        activity = controller.recreate().get();
        SignInTest.idle();
        assertEquals("Blue Sky", text(activity, R.id.fullscreenAudioInfoTitle));
        assertTrue(page(activity).isPlaying());
    }

    @Test
    public void aStreamThatFailsShowsTheError()
    {
        MainScreenTest.tap(main, "Music");
        // Deleted after Music is listed, so song.mp3 is still shown and tappable, but streaming it
        // fails.
        new File(MainScreenTest.cloud, "Music/song.mp3").delete();
        MainScreenTest.tap(main, "song.mp3");
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class, SignInTest.nextStarted()).setup().get();
        assertEquals(activity.getString(R.string.ERROR_MEDIA_STREAMING_FAILED), SignInTest.shownMessage());
    }

    @Test
    public void audioBecomingNoisyPauses()
    {
        FullScreenActivity activity = open("song.mp3").get();
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        SignInTest.idle();
        assertFalse(page(activity).isPlaying());
    }

    private static void deviceVideo() throws IOException
    {
        // A video in the camera folder with video backup on gives the backup something to upload
        // to Camera uploads.
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        camera.mkdirs();
        Files.write(new File(camera, "clip.mp4").toPath(), new byte[100]);
        SessionStore.setBackupOfType(ContentType.MEDIA_VIDEO, true);
    }

    private static File uploaded()
    {
        return new File(MainScreenTest.cloud, "Camera uploads/clip.mp4");
    }

    @Test
    public void exitingFullScreenResumesBackupUnlessAStreamPlays() throws Exception
    {
        deviceVideo();
        ActivityController<FullScreenActivity> fullScreen = open("song.mp3");
        // With full screen still open, the backup scheduled next must not upload within 300 ms.
        app.sendBroadcast(new Intent(FullScreenActivity.ACTION_EXIT));
        SignInTest.idle();
        app.getBackupManager().scheduleBackup(app);
        Thread.sleep(300);
        assertFalse(uploaded().exists());

        fullScreen.get().finish();
        // Finishing and destroying full screen must let the held backup go on, so the clip appears
        // in the cloud.
        fullScreen.pause().stop().destroy();
        SignInTest.idle();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> FullScreenActivity.ACTION_EXIT.equals(i.getAction())));
        CloudConfigurationTest.await(uploaded()::isFile);
    }

    @Test
    public void pauseAndResumeHoldAndRestartBackupAndMediaMountedSchedulesOne() throws Exception
    {
        deviceVideo();
        // While sync is paused, even the media-mounted broadcast that would schedule a backup
        // uploads nothing.
        app.sendBroadcast(new Intent(SyncApplication.ACTION_PAUSE_SYNC));
        SignInTest.idle();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        SignInTest.idle();
        Thread.sleep(300);
        assertFalse(uploaded().exists());
        app.sendBroadcast(new Intent(SyncApplication.ACTION_RESUME_SYNC));
        SignInTest.idle();
        CloudConfigurationTest.await(uploaded()::isFile);
    }

    @Test
    public void anUncaughtExceptionIsAppendedToTheCrashLogAndHandedOn() throws Exception
    {
        // The application must have installed CrashLogHandler as the default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashLogHandler);
        final Throwable[] handedOn = new Throwable[1];
        File logs = new File(app.getFilesDir(), "logs");
        // The second argument gets each exception after logging; here it records it so the test
        // can check which one was handed on.
        CrashLogHandler handler = new CrashLogHandler(logs.getPath(), (thread, e) -> handedOn[0] = e);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("first"));
        IllegalStateException second = new IllegalStateException("second");
        handler.uncaughtException(Thread.currentThread(), second);
        String log = new String(Files.readAllBytes(new File(logs, "MobileCANCrash.log").toPath()));
        // Both messages are present with "second" after "first", so the log is appended to rather
        // than overwritten.
        assertTrue(log.indexOf("first") >= 0 && log.indexOf("second") > log.indexOf("first"));
        assertEquals(second, handedOn[0]);
    }

    @Test
    public void aStoredTokenReopensTheBackendSessionAtStart()
    {
        ShadowLog.clear();
        // Runs start-up again with the token stored by makeCloud, which should trigger exactly one
        // successful relogin.
        app.onCreate();
        SignInTest.idle();
        assertEquals(Arrays.asList("reloginFsio succeeded."),
                ShadowLog.getLogsForTag("SyncApplication").stream().map(l -> l.msg).filter(m -> m.startsWith("relogin")).collect(java.util.stream.Collectors.toList()));
    }
}
