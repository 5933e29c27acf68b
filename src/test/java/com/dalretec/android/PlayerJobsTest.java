/*
 * Brings the app to a title's details screen the way a user gets there: the launcher intent on
 * LockScreenActivity, a login, and MainActivity storing the catalogue. From there it tests
 * streaming playback, an encrypted download with offline play, and the trailer when there is no
 * cast session. openTitleAsSubscriber resets the app's singletons and waits for the launch to
 * finish. It then waits for the subscription check and for title c101 to be in the database, marks
 * the user as paid until one day from now with the app lock on, and opens ContentDetailActivity
 * with that entity. until moves the looper in 100 ms steps with short real sleeps between them.
 * onDatabase runs a query on RabbitRoomDatabase.executor and blocks until it returns.
 */
package com.dalretec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalretec.android.database.RabbitAppRespoitory;
import com.dalretec.android.database.RabbitRoomDatabase;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.http.VolleyQueue;
import com.dalretec.android.playerhelper.EpisodeDownloadTask;
import com.dalretec.android.playerhelper.TrackSelectionDialog;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.google.android.exoplayer2.Format;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import standin.StandIns;

/**
 * Jobs 13-15 from the details screen of a title, as a signed-in subscriber after the app's own
 * start has fetched its keys and configuration from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    Application app;
    /**
     * The controller is kept so that a test can send configuration changes to the details screen.
     */
    ActivityController<ContentDetailActivity> screen;
    ContentDetailActivity details;

    /** Idles the main looper, moving the clock the player's threads go by, until done (at most 30 s). */
    public static void until(BooleanSupplier done) throws Exception {
        // Each step moves the looper clock by 100 ms but sleeps only 30 ms of real time, so 300
        // steps cover 30 s of looper time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    public static boolean ready(Player player) {
        // The player is null until playback starts, so the null check lets until poll this before
        // the play button has been pressed.
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    @Before
    public void openTitleAsSubscriber() throws Exception {
        StandIns.start();
        // The app's singletons outlive a test in Robolectric's shared sandbox: each test starts afresh.
        RabbitGlobalPreference.instance = null;
        AppSettingGlobalPreference.instance = null;
        VolleyQueue.instance = null;
        RabbitRoomDatabase.instance = null;
        RabbitAppRespoitory.instance = null;
        app = RuntimeEnvironment.getApplication();
        // The launcher screen fetches the key store and the configuration, then opens the home screen.
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The launch has finished once the lock screen has fetched what it needs and finished
        // itself.
        until(() -> lock.get().isFinishing());
        // The login comes after the launch and before MainActivity, so the home screen's
        // subscription check runs for this user.
        SignedInUser.logIn("Tess");
        // The home screen stores the catalogue and re-checks the subscription; a title of it is opened
        // by a subscriber who has set the app's PIN.
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        RabbitGlobalPreference preferences = RabbitGlobalPreference.getInstance(app);
        RabbitAppRespoitory repository = ((RabbitApplication) app).getRepository();
        ContentEntity[] content = new ContentEntity[1];
        // The content is captured through the array when the query returns it; both the
        // subscription fetch and the stored c101 must be present before moving on.
        until(() -> preferences.getLastSusbcriptionFetched() > 0
                && (content[0] = onDatabase(() -> repository.getContentWithID("c101"))) != null);
        // These are set after the home screen's own subscription check, so that check cannot
        // overwrite them; 86_400_000 ms puts the end date one day ahead.
        preferences.setSubscriptionType("paid");
        preferences.setSubscriptionEndDate(System.currentTimeMillis() + 86_400_000L);
        preferences.setAppLockEnable(true);
        screen = Robolectric.buildActivity(ContentDetailActivity.class,
                new Intent(app, ContentDetailActivity.class).putExtra("content", content[0])).setup();
        details = screen.get();
        // The first episode is chosen after the activity is created, so the tests wait for it.
        until(() -> details.episode != null);
    }

    /**
     * Checked exceptions are wrapped in IllegalStateException so the call can appear inside
     * until's lambdas; the calling thread blocks until the executor returns the result.
     */
    public static <T> T onDatabase(java.util.concurrent.Callable<T> query) {
        try {
            return RabbitRoomDatabase.executor.submit(query).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void playsTheEpisodeChoosesTracksSeeksOnDoubleTapAndGoesFullScreenSideways() throws Exception {
        details.findViewById(R.id.play_button).performClick();
        until(() -> ready(details.player));
        // The episode stream is requested with a token, and its URL is kept in authUrl.
        assertTrue(details.authUrl.contains("/m101-1-1/master.m3u8?token="));
        // Starting playback records exactly one watch entry.
        assertEquals(1, onDatabase(() -> RabbitRoomDatabase.getDatabase(app).watchDao().lastRecord()).size());

        // The quality list names the stream's two video variants (240 and 480 lines high) and Auto.
        details.findViewById(R.id.btn_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView qualities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, qualities.getCount());
        // The quality entries follow the order of the two variants by height, with Auto last.
        assertEquals(Arrays.asList("Data saver", "Medium", "Auto"), Arrays.asList(qualities.getItemAtPosition(0), qualities.getItemAtPosition(1), qualities.getItemAtPosition(2)));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Subtitles: English is turned on and the player takes the stream's subtitle track.
        details.findViewById(R.id.btn_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView subtitles = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("English", subtitles.getItemAtPosition(0));
        assertEquals("Off", subtitles.getItemAtPosition(1));
        shadowOf(subtitles).performItemClick(0);
        until(() -> textTrack(details.player) != null);
        assertEquals("en", textTrack(details.player).language);
        // The chosen subtitle is also kept in currentTrackSettings.
        assertEquals("English", details.currentTrackSettings.subtitleData.name);

        // A double tap on the right half seeks 10 s forward.
        doubleTap(details.playerView, details.playerView.getWidth() * 3 / 4f);
        // Touches on the right quarter of the view seek forward, and the position is polled
        // because the seek finishes on the player's threads.
        until(() -> details.player.getCurrentPosition() >= 10_000);

        // Turned sideways the video fills the screen; Back brings it back upright, and two seconds
        // later the rotation is the user's again.
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(landscape);
        // On the landscape change the player view moves to landscapeRoot.
        assertSame(details.landscapeRoot, details.playerView.getParent());
        // Back returns true because it is used to leave full screen: the view returns to
        // playerContainer and portrait is requested.
        assertTrue(details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertSame(details.playerContainer, details.playerView.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, details.getRequestedOrientation());
        // After two seconds of looper time the requested orientation goes back to USER.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, details.getRequestedOrientation());
    }

    /**
     * Scans the current selections and returns the first format whose sample MIME type starts with
     * "text/", skipping empty slots; it returns null when no text track is selected.
     */
    static Format textTrack(Player player) {
        for (int i = 0; i < player.getCurrentTrackSelections().length; i++) {
            TrackSelection selection = player.getCurrentTrackSelections().get(i);
            if (selection != null && selection.getFormat(0).sampleMimeType.startsWith("text/")) {
                return selection.getFormat(0);
            }
        }
        return null;
    }

    /**
     * Sends two down-up pairs at the same point, halfway down the view: the events fall at t,
     * t+50, t+100 and t+150 ms, so the taps are 100 ms apart.
     */
    static void doubleTap(android.view.View view, float x) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void downloadsTheEpisodeEncryptedListsItPlaysItOfflineAndDeletesIt() throws Exception {
        RecyclerView episodes = details.findViewById(R.id.episode_recyclerview);
        // The download button of the first episode row starts the download, which posts one
        // notification when it is done.
        episodes.getChildAt(0).findViewById(R.id.episode_download).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(notifications).size() == 1);
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Downloaded", shadowOf(done).getBigText());

        // The notification opens the list of downloads.
        DownloadsActivity list = Robolectric.buildActivity(DownloadsActivity.class,
                shadowOf(done.contentIntent).getSavedIntent()).setup().get();
        // The list loads its rows after creation, so the test waits for the single row.
        until(() -> list.recyclerView.getChildCount() == 1);
        assertEquals("River of Lanterns", ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.download_content_title)).getText());
        // The file path is kept so that the file's bytes and its deletion can be checked.
        File file = new File(list.downloads.get(0).filename);

        // Stored encrypted: the key store's key turns the file's head into MPEG-TS, starting at its sync byte.
        byte[] head = new byte[16];
        try (InputStream in = new FileInputStream(file)) {
            // Sixteen bytes are one AES block, and the read must fill all of them.
            assertEquals(16, in.read(head));
        }
        // CTR with no padding decrypts a prefix of any length, so the file's head can be checked
        // without reading the whole file.
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, EpisodeDownloadTask.getKey(),
                new IvParameterSpec(LandscapePlayerActivity.hexStringToByteArray("00000000000000000000000000000001")));
        byte[] plain = cipher.doFinal(head);
        assertEquals(0x47, plain[0]);
        // The decrypted head differs from the stored bytes, which shows that the file was not
        // stored as plain MPEG-TS.
        assertFalse(Arrays.equals(plain, head));

        // A tap plays it offline: through the decrypting source the player finds the H.264 track of the
        // variant the standard download quality picks, the smallest (nothing decodes it here).
        list.recyclerView.getChildAt(0).performClick();
        Intent offline = shadowOf(app).getNextStartedActivity();
        // The offline intent marks the file as encrypted, which selects the decrypting source.
        assertTrue(offline.getBooleanExtra("isEncrypted", false));
        ActivityController<LandscapePlayerActivity> playing = Robolectric.buildActivity(LandscapePlayerActivity.class, offline).setup();
        LandscapePlayerActivity player = playing.get();
        // The single track group is the video track of the downloaded variant.
        until(() -> player.player.getCurrentTrackGroups().length == 1);
        Format video = player.player.getCurrentTrackGroups().get(0).getFormat(0);
        assertEquals("avc1.42C01E", video.codecs);
        assertEquals(32, video.width);
        assertNull(player.player.getPlayerError());

        // Made again (as on turning), the player plays on and its subtitle list opens.
        playing.recreate();
        // recreate() returns a new activity instance, and that instance must resume playback.
        LandscapePlayerActivity again = playing.get();
        assertTrue(again.player.getPlayWhenReady());
        // The subtitle dialog is opened only once the track selector has content, otherwise there
        // would be nothing to list.
        until(() -> TrackSelectionDialog.willHaveContent(again.trackSelector));
        again.findViewById(R.id.btn_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Off", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getItemAtPosition(0));

        // A long press deletes the file and its row.
        list.recyclerView.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The long press removes the row from the list and the file from disk at once; the
        // database row is deleted later, so its removal is polled.
        assertEquals(0, list.items.size());
        assertFalse(file.exists());
        until(() -> onDatabase(() -> RabbitRoomDatabase.getDatabase(app).downloadDao().getAllDownloads()).isEmpty());
    }

    @Test
    public void withNoCastSessionTheTrailerPlaysOnThePhoneAndNoEpisodeFollowsIt() throws Exception {
        // The cast context runs on the stand-in of Play services' cast module: no devices, no session.
        assertEquals(CastState.NO_DEVICES_AVAILABLE, details.mCastContext.getCastState());
        // With no devices there is no session, so playback stays local.
        assertNull(details.mCastSession);
        // The expanded controller that the cast options name opens, and closes itself with no session.
        String expanded = details.mCastContext.getCastOptions().getCastMediaOptions().getExpandedControllerActivityClassName();
        assertEquals(ExpandedControlsActivity.class.getName(), expanded);
        // Built with no session, the expanded controller finishes in its own setup.
        assertTrue(Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get().isFinishing());
        // So the trailer plays on the phone.
        details.findViewById(R.id.trailer_button).performClick();
        until(() -> ready(details.player));
        // The trailer is 10 s long, and authUrl stays null because no tokenised episode stream was
        // requested.
        assertEquals(10, details.player.getDuration() / 1000);
        assertTrue(details.trailerSource != null && details.authUrl == null);

        // At its end no episode is asked for: the play-info queue runs dry with no stream set.
        details.player.seekTo(9_000);
        // Seeking to 9 s leaves one second, so the ended state arrives soon.
        until(() -> details.player.getPlaybackState() == Player.STATE_ENDED);
        CountDownLatch tasks = new CountDownLatch(1);
        // The latch task runs on AsyncTask.SERIAL_EXECUTOR after every task queued before it, so
        // await() returns once those tasks have run; the idle then delivers the results they
        // posted to the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(tasks::countDown);
        tasks.await();
        shadowOf(Looper.getMainLooper()).idle();
        // Even after that queue has drained, no episode stream was requested when the trailer
        // ended.
        assertNull(details.authUrl);
    }
}
