/*
 * Shows one content item taken from the launching intent, with its poster, age rating and details
 * fragment, and plays its episodes or trailer in an ExoPlayer view that moves between a portrait
 * container, a landscape root and a fullscreen dialog. A play press passes subscription, app-lock
 * and age checks before startPlayback posts the episode's request fields to a play-info endpoint
 * on a background task. That task decrypts the gzip reply and hands the returned URL to
 * playHlsStream, which plays it locally or sends a load to a connected Cast session.
 * initializePlayer and releasePlayer are tied to lifecycle callbacks chosen by API level, and the
 * window index, position, autoplay flag, track parameters and authorized URL live in fields so a
 * rebuilt player or recreated activity resumes the same stream. Orientation changes, the
 * fullscreen button and back all read and write isFullscreen to decide where the player view
 * belongs.
 */
package com.dalretec.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalretec.android.common.AppUtils;
import com.dalretec.android.common.Rsa;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entity.EpisodesEntity;
import com.dalretec.android.fragments.ContentDetailsFragment;
import com.dalretec.android.fragments.MoreOptionFragment;
import com.dalretec.android.models.UserValidResponse;
import com.dalretec.android.playerhelper.CurrentTrackSettings;
import com.dalretec.android.playerhelper.CustomHlsPlaylistParserFactory;
import com.dalretec.android.playerhelper.EpisodeDownloadTask;
import com.dalretec.android.playerhelper.TrackSelectionDialog;
import com.dalretec.android.playerhelper.overlay.DoubleTapPlayerView;
import com.dalretec.android.playerhelper.overlay.custom.RippleOverlay;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.AES;
import com.dalretec.android.utils.AES256;
import com.dalretec.android.utils.Utils;
import com.dalretec.android.viewmodels.ContentViewModel;
import com.dalretec.android.viewmodels.SharedEpisodeViewModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import app.rabbit.ui.RateAppDialogListener;
import app.rabbit.ui.RateAppClickListener;
import app.rabbit.ui.EpisodeSelectedObserver;
import app.rabbit.ui.CastConnectionObserver;
import app.rabbit.ui.BackAwareDialog;
import app.rabbit.ui.OrientationLockRunnable;
import app.rabbit.ui.RowCountObserver;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentDetailActivity extends AppCompatActivity implements
        PlayerControlView.VisibilityListener, PlaybackPreparer, View.OnClickListener {

    public static final String TAG = ContentDetailActivity.class.getSimpleName();

    /**
     * Static and shared by every instance; onCreate installs it as the process-wide default
     * CookieHandler, which the java.net HTTP stack consults, so the play-info request and other
     * HttpURLConnection traffic keep cookies in it.
     */
    public static final CookieManager cookieManager = new CookieManager();

    static {
        // ACCEPT_ORIGINAL_SERVER rejects any cookie whose domain does not match the host that sent
        // it.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Filled from the intent's "content" extra; it stays null only when that extra is missing, in
     * which case onCreate has already called finish and returns early.
     */
    public ContentEntity content = null;
    /**
     * Must be set before startPlayback, playHlsStream or showPlaybackErrorCode run, because each
     * reads its fields; the next and previous handlers replace it from the fragment's episode
     * list.
     */
    public EpisodesEntity episode = null;
    public FrameLayout coverContainer = null;
    public FrameLayout playerContainer;
    public ImageButton playButton;
    public ImageButton fullscreenButton;
    public TextView matureRatingText = null;
    public ImageView coverImage = null;
    public DoubleTapPlayerView playerView = null;
    public RippleOverlay rippleOverlay = null;
    public ContentDetailsFragment contentDetailsFragment = null;
    public OrientationEventListener orientationListener;
    /**
     * Position of the current item in the episode list; playTrailerPlaylist resets it to 0, and
     * initializePlayer hands it to the trailer path as the window to seek to.
     */
    public int episodeIndex = 0;
    public Dialog fullscreenDialog;
    /**
     * True only from STATE_READY until the next playHlsStream or STATE_ENDED;
     * onConfigurationChanged uses it to decide whether the cover container travels with the player
     * view.
     */
    public boolean playbackReady = false;
    /**
     * Last configuration orientation handled, so a repeated callback with the same orientation
     * changes nothing.
     */
    public int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * True while the player view sits in the landscape root or in the fullscreen dialog; both the
     * sensor helpers and the back handling branch on it.
     */
    public boolean isFullscreen = false;
    public FrameLayout landscapeRoot = null;
    public ContentViewModel contentViewModel;
    /**
     * Keeps a second track dialog from opening; the dialog's dismiss callback clears it.
     */
    public boolean trackDialogShowing;
    public ImageButton settingButton;
    public RabbitGlobalPreference preferences = null;
    public boolean playWhenReady = false;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the main looper.
     */
    public Handler handler = new Handler();
    public DefaultTrackSelector trackSelector;
    public ImageButton languageButton;
    /**
     * Carries the user's track choices across player rebuilds and activity recreation; it is
     * refreshed from the live selector before release and before saving state.
     */
    public DefaultTrackSelector.Parameters trackSelectorParameters;
    public SimpleExoPlayer player;
    /**
     * One factory shared by every episode stream; playHlsStream pushes each authorized URL's query
     * string into it before building a media source.
     */
    public CustomDataSourcesFactory dataSourcesFactory;
    public PackageInfo packageInfo = null;
    // Saved instance state keys.
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final String KEY_AUTO_PLAY = "auto_play";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    private static final String KEY_AUTH_URL = "auth_url";
    /**
     * Request codes for startActivityForResult: 1024 * 20 is 20480 and START_LOGIN is 20481, both
     * under the 65536 limit FragmentActivity places on request codes, and distinct so
     * onActivityResult can tell them apart.
     */
    public static final int START_SUBSCRIPTION = 1024 * 20;
    public static final int START_LOGIN = 1024 * 20 + 1;
    /**
     * Content type sent with the Cast load request for the HLS stream.
     */
    public static final String MIME_TYPE_HLS = "application/x-mpegURL";
    /**
     * Set once the user accepts the adult-rating dialog, so later play presses in this activity go
     * straight on without asking again.
     */
    public boolean ageConfirmed = false;
    /**
     * Built lazily by playTrailerPlaylist from the trailer URL and reused afterwards; onNewIntent
     * drops it so the next content builds its own.
     */
    public ConcatenatingMediaSource trailerSource;

    public NestedScrollView scrollContainer;
    public ImageButton nextButton = null;
    public ImageButton previousButton = null;

    /**
     * Shows next and previous only when mNumTrack is above 1, for example 3; with 0 or 1 the
     * buttons are left as they were, since hiding is done in STATE_IDLE and in startPlayback.
     */
    public final void updateTrackButtons() {
        Log.i(TAG, "mNumTrack= " + mNumTrack);
        if (mNumTrack > 1) {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The most recently built episode source, replaced on every local playHlsStream call.
     */
    public HlsMediaSource hlsMediaSource;
    /**
     * Replaced with a fresh instance at the end of every playHlsStream call and handed to each
     * track dialog.
     */
    public CurrentTrackSettings currentTrackSettings;
    /**
     * The settings button passes C.TRACK_TYPE_VIDEO and the language button C.TRACK_TYPE_TEXT;
     * nothing opens while a dialog is already up or when the selector has no tracks of any kind to
     * show.
     */
    public final void showTrackSelectionDialog(int type) {
        if (!trackDialogShowing && TrackSelectionDialog.willHaveContent(trackSelector)) {
            trackDialogShowing = true;
            TrackSelectionDialog dialog = TrackSelectionDialog.createForTrackSelector(
                       trackSelector, type,  currentTrackSettings, getResources(),
                    dialog1 -> trackDialogShowing = false);
            dialog.show(getSupportFragmentManager(), /* tag= */ null);
        }
    }

    /**
     * Clears the immersive flags set below; both methods act on the player view, so the flags
     * follow it into whichever container currently holds it.
     */
    public final void showSystemUi() {
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * The two LAYOUT flags let the player lay out under the status bar without reflowing when bars
     * change, and FULLSCREEN hides the status bar; the navigation bar is not hidden.
     */
    public final void setImmersiveSystemUi() {
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    @Override
    public void preparePlayback() {
        // this method gets called when it was not possible to complete the playback.
    }

    /**
     * Number read by updateTrackButtons; at 2 or more the next and previous buttons are shown.
     */
    public int mNumTrack = 0;
    /**
     * The authorized stream URL last played locally; non-null marks an episode rather than the
     * trailer as loaded, which drives auto-advance at STATE_ENDED, the resume path in
     * initializePlayer and saved state, and onNewIntent clears it.
     */
    public @Nullable String authUrl = null;

    /**
     * Gives the player view its error text: only renderer failures caused by decoder
     * initialization get a specific message, and every other error gets the generic string.
     */
    public class PlaybackErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            e.printStackTrace();
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null codecInfo means no decoder was picked, so the text separates a failed
                    // decoder query, a missing secure decoder and no decoder at all for the mime
                    // type; otherwise a decoder was found but failed to start and is named by
                    // codecInfo.name.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(
                                            R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString =
                                    getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                getString(
                                        R.string.error_instantiating_decoder,
                                        decoderInitializationException.codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }

    /**
     * Only error and state changes do anything here; the other callbacks are empty.
     */
    public class PlayerEventListener implements Player.EventListener {
        public final ContentDetailActivity activity = ContentDetailActivity.this;

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {}

        @Override
        public void onTracksChanged(
                TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

        @Override
        public void onLoadingChanged(boolean isLoading) {}

        @Override
        public void onPositionDiscontinuity(int reason) {}

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            String errorMsg = error.getLocalizedMessage();
            // The error is only logged; text shown to the user comes from the
            // PlaybackErrorMessageProvider set on the player view in onCreate.
            Log.e(TAG, "onPlayerError" + error.getLocalizedMessage());
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

        @Override
        public void onSeekProcessed() {}

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            String stateString = "playbackState";
            Log.d(TAG, stateString + playbackState);
            // At the end of a stream the watched record for this content is deleted from the
            // repository and the buttons are refreshed before any advance.
            if (playbackState == Player.STATE_ENDED) {
                playbackReady = false;

                ((RabbitApplication) getApplication()).getRepository().deleteWatchedVideo(content);

                updateTrackButtons();

                // Only an episode (played from its authorized URL) runs on to the next one; a
                // trailer just ends, as the next episode would start past the play button's checks.
                if (authUrl != null) {
                    playAuthenticatedNext();
                }

            } else if (playbackState ==  Player.STATE_BUFFERING) {
                updateTrackButtons();
            } else if (playbackState == Player.STATE_IDLE) {

                // Idle, as after a failure or before a prepare, hides both buttons.
                nextButton.setVisibility(View.INVISIBLE);
                previousButton.setVisibility(View.INVISIBLE);

            } else if (playbackState ==  Player.STATE_READY) {

                // Marking ready here is what lets onConfigurationChanged move just the player
                // instead of the poster as well.
                playbackReady = true;

                // ViewModelProviders returns the activity-scoped instance, so every READY
                // transition reaches the same ContentViewModel and registers a RowCountObserver on
                // its count.
                contentViewModel = ViewModelProviders.of(ContentDetailActivity.this).get(ContentViewModel.class);

                contentViewModel.getmCount().observe(ContentDetailActivity.this, new RowCountObserver(this));

                ((RabbitApplication) getApplicationContext()).getRepository().insertWatchVideo(content);
                Log.d(TAG, "inserting video ");
                updateTrackButtons();

            }
            // Kept for every state, including those with no branch above.
            ContentDetailActivity.this.playbackState = playbackState;
        }
    }

    /**
     * Reads the system auto-rotate setting; a missing value defaults to 0 and so counts as
     * auto-rotate off.
     */
    public static boolean isAutoRotateOff(ContentDetailActivity activity) {
        return Settings.System.getInt(activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }

    /**
     * Shown by CustomPolicy when a response message contains 101 or 426; the Update button's
     * listener is built around this activity.
     */
    public static void showUpdateRequiredDialog(ContentDetailActivity activity) {
        new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage("Play back of this video needs an application update from google play")
                .setPositiveButton("Update", new RateAppDialogListener(activity)).show();
    }

    /**
     * Shown by CustomPolicy when a response message contains 507.
     */
    public static void showMaintenanceDialog(ContentDetailActivity activity) {
        new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage("Our streaming servers are down for the maintainance , please try after 2hrs, sorry for the inconvenience caused")
                .setPositiveButton("OK", new RateAppClickListener(activity)).show();
    }

    /**
     * Undoes what startPlayback set up when play info fails: stops the forced buffering spinner,
     * puts the current episode's poster back over the player and refreshes the buttons; episode
     * must be non-null.
     */
    public static void showPlaybackErrorCode(ContentDetailActivity activity, int errorCode) {
        Toast.makeText(activity, "Please try again, Errorcode = " + errorCode, Toast.LENGTH_SHORT).show();
        activity.playerView.showForcefulBuffering(false);
        activity.loadPosterImage(activity.episode.landscapePosterId);
        activity.updateTrackButtons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // getSharedInstance can throw a RuntimeException; mCastContext then stays null and the
            // null checks in onResume and onPause skip Cast registration.
            mCastContext = CastContext.getSharedInstance(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        Context context = getApplicationContext();

        // The manager is static, so installing it once per process is enough; later instances see
        // it already set.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        try {
            // Its versionCode is handed to the data sources factory below.
            packageInfo = context.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.content_detail_activity);

        RelativeLayout parent = findViewById(R.id.parent_container);
        // FLAG_SECURE keeps the window out of screenshots, screen recordings and non-secure
        // displays; KEEP_SCREEN_ON stops the screen timing out during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon closes this screen.
        toolbar.setNavigationOnClickListener(view -> finish());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        preferences = RabbitGlobalPreference.getInstance(ContentDetailActivity.this);
        landscapeRoot = findViewById(R.id.player_view_landscape_root);
        scrollContainer = findViewById(R.id.scroll_container);
        contentDetailsFragment = (ContentDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.content_details_fragment);
        playerView = findViewById(R.id.player_view);
        rippleOverlay = findViewById(R.id.ytOverlay);
        playerContainer = findViewById(R.id.container_exoplayer);

        settingButton = findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(this);
        languageButton = findViewById(R.id.btn_language);
        languageButton.setOnClickListener(this);
        nextButton = findViewById(R.id.exo_next_custom_button);
        previousButton = findViewById(R.id.exo_prev_custom_button);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        fullscreenButton.setOnClickListener(this);
        playerView.setControllerVisibilityListener(this);
        // Supplies the text the player view shows when playback fails.
        playerView.setErrorMessageProvider(new PlaybackErrorMessageProvider());
        coverContainer = findViewById(R.id.container_cover);
        coverImage = coverContainer.findViewById(R.id.cover_image_view);
        matureRatingText = findViewById(R.id.text_mature_rating);
        // The same user agent is sent as the User-Agent header of the play-info request.
        String userAgent = "Rabbit;Mobile";

        // Created once per activity; every episode stream reads through it, with the query string
        // set per URL in playHlsStream.
        dataSourcesFactory = new CustomDataSourcesFactory(userAgent,
                null, preferences, packageInfo.versionCode, getApplicationContext());

        File file = ContextCompat.getDataDir(this);
        Log.d(TAG, "file path is" + file.getAbsolutePath());

        loadContentFromIntent();
        // With no content the screen has finished itself and has nothing to show.
        if (content == null) {
            return;
        }

        // The same ageGroup text later decides whether a play press must first confirm adult
        // content.
        matureRatingText.setText(content.ageGroup);
        contentDetailsFragment.setContent(content);

        // Restoring brings back the saved track parameters, autoplay state, seek target and
        // authorized URL, so initializePlayer can resume the same stream.
        if (savedInstanceState != null) {

            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
            playWhenReady = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
            windowIndex = savedInstanceState.getInt(KEY_WINDOW);
            playbackPosition = savedInstanceState.getLong(KEY_POSITION);
            authUrl = savedInstanceState.getString(KEY_AUTH_URL);
        } else {
            // A fresh start sets the window to INDEX_UNSET, so initializePlayer builds the player
            // but prepares nothing; playback then begins only through the play button.
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(/* context= */ this).build();
            playWhenReady = true;
            windowIndex = C.INDEX_UNSET;
            playbackPosition = C.TIME_UNSET;

        }
        // Puts the content's poster over the player area until playback starts.
        loadPosterImage(content.landscapePosterId);
        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(this);

        // Built once and reused; the fullscreen button adds the player to it and
        // hideFullscreenDialog takes the player back out.
        fullscreenDialog = new BackAwareDialog(ContentDetailActivity.this,
                ContentDetailActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // The dialog has its own window, so the secure and keep-on flags set on the activity's
        // window must be repeated here.
        Window window = fullscreenDialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // ViewModelProvider hands back one instance per owner and class, so model and trialerModel
        // below are the same object and its LiveData is shared with anything else scoped to this
        // activity.
        SharedEpisodeViewModel model = new ViewModelProvider(this).get(SharedEpisodeViewModel.class);
        model.getSelected().observe(ContentDetailActivity.this, new EpisodeSelectedObserver(ContentDetailActivity.this));

        SharedEpisodeViewModel trialerModel = new ViewModelProvider(this).get(SharedEpisodeViewModel.class);
        trialerModel.getTrailerSelected().observe(ContentDetailActivity.this, new CastConnectionObserver(ContentDetailActivity.this));
        // A download request is answered with an EpisodeDownloadTask fed the same request map that
        // playback builds in playInfoRequest.
        model.getDownloadEpisode().observe(ContentDetailActivity.this,
                download -> new EpisodeDownloadTask(this, download).execute(playInfoRequest(download)));

        // Enabled in onResume and disabled in onPause, so sensor callbacks arrive only while this
        // screen is in the foreground.
        orientationListener = new OrientationEventListener(ContentDetailActivity.this, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int degrees) {
                // Sensor changes are ignored while the user has disabled auto-rotation.
                if (isAutoRotateOff(ContentDetailActivity.this)) {
                    return;
                }
                // Only a reading from 260 to 280 degrees counts, and only while isFullscreen is
                // set; 275 with fullscreen on passes, 90 never does.
                if (isSensorLandscape(degrees)) {
                    if (fullscreenDialog.isShowing()) {
                        Log.d("TAG_ROTATION", "landscape");
                        // Fires only in button fullscreen, where onClick locked landscape. Releasing
                        // the lock here lets the sensor drive orientation again.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                }
            }

        };

        // While the overlay's animation plays the controller is switched off and the overlay
        // shown, so taps go to the overlay; at the end the controller returns and the overlay is
        // removed from layout.
        rippleOverlay.performListener(new RippleOverlay.PerformListener() {
            @Override
            public void onAnimationEnd() {
                playerView.setUseController(true);
                rippleOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart() {
                playerView.setUseController(false);
                rippleOverlay.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Inclusive band around 270 degrees, and only when already fullscreen; 270 gives true, 250 or
     * any reading outside fullscreen gives false.
     */
    public boolean isSensorLandscape(int degrees) {
        return isFullscreen && degrees >= 260 && degrees <= 280;
    }

    /**
     * Inclusive bands either side of 0 degrees, 350 to 360 and 0 to 10, counted only when not
     * fullscreen.
     */
    public boolean isSensorPortrait(int degrees) {
        return !isFullscreen && ((degrees >= 350 && degrees <= 360) || (degrees >= 0 && degrees <= 10));
    }

    /**
     * Moves the player between the portrait container and the landscape root when the orientation
     * changes; a ready player moves with its overlay only, while a player that is not ready also
     * brings the cover container so the poster fills the landscape screen.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("TAG_ROTATION", "#### CALLED!" + newConfig.orientation);
        Log.d("TAG_ROTATION", "oldOrientation " + lastOrientation);
        Log.d("TAG_ROTATION", "newOrientation " + newConfig.orientation);
        int newOrientation = newConfig.orientation;
        // The same orientation reported twice leaves the layout alone.
        if (lastOrientation == newOrientation) {
            return;
        }
        if (playbackReady) {
            if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!isFullscreen) {
                    Log.d("TAG_ROTATION", "switchtoLandScapePlayerView");
                    // A view that still has a parent cannot be added to another, so the player and
                    // overlay are detached first; the overlay goes in last and is brought to the
                    // front so it draws above the video.
                    isFullscreen = true;
                    ((ViewGroup) playerView.getParent()).removeView(playerView);
                    ((ViewGroup) rippleOverlay.getParent()).removeView(rippleOverlay);
                    landscapeRoot.setVisibility(View.VISIBLE);
                    landscapeRoot.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    landscapeRoot.addView(rippleOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    landscapeRoot.bringChildToFront(rippleOverlay);

                    setImmersiveSystemUi();
                }
            } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Leaving landscape goes through hideFullscreenDialog when the button opened the
                // dialog, otherwise through switchToPortraitPlayer.
                if (isFullscreen) {
                    if (fullscreenDialog.isShowing()) {
                        hideFullscreenDialog();
                    } else {
                        switchToPortraitPlayer();
                    }
                }
            }
        } else {
            if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!isFullscreen) {
                    Log.d("TAG_ROTATION", "switchToFullScreenImageView");
                    // Same move as the ready branch, plus the cover container placed between
                    // player and overlay so the poster covers the idle player.
                    isFullscreen = true;
                    ((ViewGroup) playerView.getParent()).removeView(playerView);
                    ((ViewGroup) rippleOverlay.getParent()).removeView(rippleOverlay);
                    ((ViewGroup) coverContainer.getParent()).removeView(coverContainer);
                    landscapeRoot.setVisibility(View.VISIBLE);
                    landscapeRoot.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    landscapeRoot.addView(coverContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    landscapeRoot.addView(rippleOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    landscapeRoot.bringChildToFront(rippleOverlay);
                    setImmersiveSystemUi();
                }

            } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (isFullscreen) {
                    if (fullscreenDialog.isShowing()) {
                        hideFullscreenDialog();

                    } else {
                        // Reverses the landscape move, including the cover container: player
                        // first, then cover, then overlay on top.
                        isFullscreen = false;
                        Log.d("TAG_ROTATION", "switchtoPortraitPlayerView");
                        ((ViewGroup) playerView.getParent()).removeView(playerView);
                        ((ViewGroup) rippleOverlay.getParent()).removeView(rippleOverlay);
                        ((ViewGroup) coverContainer.getParent()).removeView(coverContainer);
                        landscapeRoot.setVisibility(View.GONE);
                        playerContainer.addView(playerView);
                        playerContainer.addView(coverContainer);
                        playerContainer.addView(rippleOverlay);
                        playerContainer.bringChildToFront(rippleOverlay);
                        showSystemUi();
                    }
                }
            }
        }
        // Updated on every path that changes orientation, including those that moved nothing.
        lastOrientation = newOrientation;
    }

    /**
     * True only for subscribers who have not yet dismissed the Cast introduction.
     */
    public final boolean isIntroEligible() {
        return !preferences.isOverLayShown() && preferences.isSubscribed();
    }


    /**
     * finish does not stop this method, so a missing extra leaves content as it was: null on first
     * creation, the previous item when reached from onNewIntent.
     */
    public final void loadContentFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getSerializable("content") != null) {
            content = (ContentEntity) extras.getSerializable("content");
        } else {
            finish();
        }
    }

    /**
     * Starts one authorized stream; when a Cast session is connected the load goes to the remote
     * device and nothing is prepared locally, and authUrl is stored only on the local path.
     */
    public final void playHlsStream(boolean resetPosition, String authenticatedUrl) {

        playbackReady = false;

        Bundle bundle = new Bundle();
        // Requires episode to be set, since its id and name go straight into the analytics bundle.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, episode.id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, episode.name);

        // This first log carries only id and name; the CONTENT_TYPE put below reaches only the
        // second logEvent call at the end.
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,
                bundle);
        // The Cast path sends episode.mediaFileUrl through sendCastLoadRequest, not
        // authenticatedUrl.
        if (mCastSession != null && mCastSession.isConnected()) {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "remoteplay");
            sendCastLoadRequest();
        } else {

            hideCoverImage();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "play");
            CustomHlsPlaylistParserFactory hlsPlaylistParserFactory = new CustomHlsPlaylistParserFactory(preferences);
            DefaultHlsExtractorFactory hlsExtractorFactory = new DefaultHlsExtractorFactory();
            int queryStart = authenticatedUrl.indexOf("?");
            String queryString = queryStart < 0 ? null : authenticatedUrl.substring(queryStart + 1);
            if (queryString != null) {
                if (!queryString.isEmpty()) {
                    dataSourcesFactory.setQuery(queryString);
                }
            }
            // CustomPolicy decides retries; chunkless preparation lets the player prepare from the
            // master playlist's attributes without first loading media segments.
            hlsMediaSource = new HlsMediaSource.Factory(dataSourcesFactory)
                    .setLoadErrorHandlingPolicy(new CustomPolicy())
                    .setAllowChunklessPreparation(true)
                    .setPlaylistParserFactory(hlsPlaylistParserFactory)
                    .createMediaSource(Uri.parse(authenticatedUrl));

            // With resetPosition true, as from PlayInfoTask, both position and state reset and
            // playback starts at the default position; initializePlayer passes false so an earlier
            // seek is kept.
            player.prepare(hlsMediaSource, resetPosition, resetPosition);
            Log.d(TAG, "my start position si" + playbackPosition);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_MOVIE)
                    .build();

            player.setPlayWhenReady(playWhenReady);
            // Passing true lets the player request and give up audio focus itself.
            player.setAudioAttributes(audioAttributes, true);
            authUrl  = authenticatedUrl;
        }


        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,
                bundle);
        // Each new stream starts with fresh track settings for the dialog.
        currentTrackSettings = new CurrentTrackSettings();
    }

    /**
     * Advances through the fragment's current list and wraps: with three episodes, index 2 goes to
     * 0 and index 0 to 1; an episode not found gives -1 and so moves to 0.
     */
    public void playAuthenticatedNext() {
        List<EpisodesEntity> contentList = contentDetailsFragment.getCurrentlyPlayingEpisodeList();
        int index = contentList.indexOf(episode);

        if (index < contentList.size() - 1) {
            episodeIndex = ++index;
        } else {
            episodeIndex = 0;
        }

        episode = contentList.get(episodeIndex);
        startPlayback();
    }

    /**
     * Does not wrap: at index 0 it stays on 0 and replays the first episode; otherwise it steps
     * back one.
     */
    public void playAuthenticatedPrevious() {
        List<EpisodesEntity> contentList = contentDetailsFragment.getCurrentlyPlayingEpisodeList();
        int index = contentList.indexOf(episode);
        if (index == 0) {
            episodeIndex = 0;
        } else {
            episodeIndex = --index;
        }
        episode = contentList.get(episodeIndex);
        startPlayback();
    }

    /**
     * The trailer playlist holds one HLS source read through a plain DefaultDataSourceFactory, so
     * it carries none of the episode factory's query; startAutoPlay is used as the window index
     * for seekTo.
     */
    public final void playTrailerPlaylist(boolean resetPosition, int startAutoPlay) {

        episodeIndex = 0;
        // create a play list if it is empty
        if (trailerSource == null) {
            trailerSource = new ConcatenatingMediaSource();
            HlsMediaSource mediaSource = new HlsMediaSource.Factory(new DefaultDataSourceFactory(this, "Exoplayer"))
                    .setLoadErrorHandlingPolicy(new CustomPolicy())
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(Uri.parse(content.trailerFileUrl));
            trailerSource.addMediaSource(mediaSource);
        }

        player.prepare(trailerSource, resetPosition, resetPosition);
        Log.d(TAG, "my start position si" + playbackPosition);
        // With playbackPosition at C.TIME_UNSET the seek lands on the window's default position; a
        // saved value resumes from there.
        player.seekTo(startAutoPlay, playbackPosition);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .build();
        Log.i(TAG, "autoplay is" + playWhenReady);
        player.setPlayWhenReady(playWhenReady);
        player.setAudioAttributes(audioAttributes, true);
    }

    /**
     * INVISIBLE keeps the cover's layout space, so the player area does not resize.
     */
    public final void hideCoverImage() {
        coverContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Portrait is requested first and USER last, after the player and overlay have been detached
     * from the dialog's container and put back in playerContainer; the null-parent checks let this
     * run even if a view is already detached.
     */
    public final void hideFullscreenDialog() {
        Log.d("TAG_ROTATION", "hideFullscreenDialog");
        isFullscreen = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        if (rippleOverlay.getParent() != null) {
            ((ViewGroup) rippleOverlay.getParent()).removeView(rippleOverlay);
        }
        playerContainer.addView(playerView);
        playerContainer.addView(rippleOverlay);
        playerContainer.bringChildToFront(rippleOverlay);
        fullscreenDialog.dismiss();
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(ContentDetailActivity.this, R.drawable.ic_fullscreen_black_24dp));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        showSystemUi();
    }

    /**
     * Moves only the player and overlay back; it is used when the cover container did not travel
     * to the landscape root.
     */
    public final void switchToPortraitPlayer() {
        isFullscreen = false;
        Log.d("TAG_ROTATION", "switchtoPortraitPlayerView");

        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((ViewGroup) rippleOverlay.getParent()).removeView(rippleOverlay);
        landscapeRoot.setVisibility(View.GONE);
        playerContainer.addView(playerView);
        playerContainer.addView(rippleOverlay);
        playerContainer.bringChildToFront(rippleOverlay);
        showSystemUi();
    }

    /**
     * Milliseconds into the current window, or C.TIME_UNSET when there is nothing to resume.
     */
    public long playbackPosition;
    public int playbackState;
    /**
     * C.INDEX_UNSET means no resume point, in which case initializePlayer neither seeks nor
     * prepares.
     */
    public int windowIndex;
    public CastContext mCastContext;
    public MenuItem mediaRouteMenuItem;
    public IntroductoryOverlay mIntroductoryOverlay;
    /**
     * Set by the session listener or picked up in onResume; when non-null and connected,
     * playHlsStream sends playback to Cast.
     */
    public CastSession mCastSession;
    /**
     * Added in onResume and removed in onPause, matching the Cast state listener.
     */
    public final SessionManagerListener<CastSession> mCastSessionListener = new CastSessionListener();


    /**
     * Hides the buttons and poster, shows a forced buffering spinner and starts the play-info
     * request; the reply arrives in onPostExecute, which calls playHlsStream or
     * showPlaybackErrorCode.
     */
    public final void startPlayback() {

            nextButton.setVisibility(View.INVISIBLE);
        previousButton.setVisibility(View.INVISIBLE);

        hideCoverImage();
        playerView.showForcefulBuffering(true);
        Map<String, String> contentMap = playInfoRequest(episode);
        PlayInfoTask playInfoTask = new PlayInfoTask(this);
        playInfoTask.execute(contentMap);
    }

    /**
     * The play-info request's fields for an episode; playback and downloads ask with the same.
     */
    public final Map<String, String> playInfoRequest(EpisodesEntity episode) {
        String contentId = content.id;
        String seasonId = episode.seasonid;
        String episodeId = episode.id;

        String baseFileName = episode.mediaFileUrl;
        if(!baseFileName.startsWith("https://"))
        {
            baseFileName = AES.decrypt(baseFileName);
        }
        // MessageFormat fills the pattern's {0} with the user id and {1} with "2.0".
        String versionedBasUrl = MessageFormat.format(baseFileName,  preferences.getUserId(), "2.0");
        String path = versionedBasUrl;
        // The first path segment becomes "path": a path of "/vod/a/m.m3u8" splits into "", "vod",
        // "a", "m.m3u8" and yields "vod"; an empty path yields ""; a URI that fails to parse
        // leaves the whole formatted URL.
        try {
            String [] tokens =  new URI(versionedBasUrl).getPath().split("/");
            if(tokens.length > 1){
                path = tokens[1];
            }
            else{
                path = tokens [0];;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        Map<String, String> contentMap = new ArrayMap<String, String>();
        contentMap.put("contentId", contentId);
        contentMap.put("seasonId", seasonId);
        contentMap.put("episodeId", episodeId);
        contentMap.put("path", path);
        contentMap.put("keyversion","6.0");

        // The menu id goes in as a string, as does the country code from Utils.
        contentMap.put("contenttype", "" + (content.menuid));
        contentMap.put("countrycode", Utils.getCountryCodeOrName(ContentDetailActivity.this));
        return contentMap;
    }

    /**
     * Each button id routes to one action; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_setting: {
                showTrackSelectionDialog(C.TRACK_TYPE_VIDEO);
                break;
            }
            case R.id.btn_language: {
                showTrackSelectionDialog(C.TRACK_TYPE_TEXT);
                break;
            }
            case R.id.exo_next_custom_button: {
                playAuthenticatedNext();
                break;
            }
            case R.id.exo_prev_custom_button: {
                playAuthenticatedPrevious();
                break;
            }
            // Three routes: subscribers go to playback, logged-in users without a subscription go
            // to the subscription screen, and everyone else goes to login; when isAppLockEnable
            // returns false the press only opens LockScreenActivity and stops there.
            case R.id.play_button: {
                if (preferences.isSubscribed()) {
                    if(!preferences.isAppLockEnable())
                    {
                        Intent i = new Intent(this, LockScreenActivity.class);
                        i.putExtra("isLauncher", false);
                        startActivity(i);
                        break;
                    }
                    // Any ageGroup text containing "18" asks for confirmation first; the exit
                    // button's listener does nothing, and only the yes button continues and sets
                    // ageConfirmed.
                    if (content.ageGroup.contains("18") && !ageConfirmed)
                    {
                        Utils.showDialog(this, getString(R.string.a_rated_content), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ageConfirmed = true;
                                startPlayback();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        }, getString(R.string.yes), getString(R.string.exit));

                    }else
                    {
                        startPlayback();
                    }

                } else {
                    if (preferences.isLoggedin()) {
                        if(!preferences.isAppLockEnable())
                        {
                            Intent i = new Intent(this, LockScreenActivity.class);
                            i.putExtra("isLauncher", false);
                            startActivity(i);
                            break;
                        }
                        if (content.ageGroup.contains("18") && !ageConfirmed) {
                            Utils.showDialog(this, getString(R.string.a_rated_content), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // For a logged-in user without a subscription, confirming
                                    // opens the subscription screen rather than playback.
                                    openMoreOptions();
                                    ageConfirmed = true;

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, getString(R.string.yes), getString(R.string.exit));

                        } else {
                            openMoreOptions();
                        }
                    } else {
                        if (content.ageGroup.contains("18") && !ageConfirmed) {
                            Utils.showDialog(this, getString(R.string.a_rated_content), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Without a login, confirming opens the login screen.
                                    ageConfirmed = true;
                                    openLoginScreen();

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, getString(R.string.yes), getString(R.string.exit));

                        } else {

                            openLoginScreen();
                        }
                    }
                }
                break;
            }
            case R.id.btn_fullscreen: {
                // if player is already expanded , this button is to shrink the player
                if (!isFullscreen) {
                    Log.d("TAG_ROTATION", "showFullScreenDialog");
                    isFullscreen = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ((ViewGroup) playerView.getParent()).removeView(playerView);
                    ((ViewGroup) rippleOverlay.getParent()).removeView(rippleOverlay);
                    FrameLayout fullScreenContainer = new FrameLayout(ContentDetailActivity.this);

                    fullScreenContainer.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    fullScreenContainer.addView(rippleOverlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    fullScreenContainer.bringChildToFront(rippleOverlay);
                    fullscreenDialog.addContentView(fullScreenContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    fullscreenButton.setImageDrawable(ContextCompat.getDrawable(ContentDetailActivity.this, R.drawable.ic_fullscreen_exit_black_24dp));
                    fullscreenDialog.show();
                    setImmersiveSystemUi();
                } else {
                    // A second press leaves fullscreen the same way the back key does.
                    handleBackPressed ();
                }
                break;
            }
        }
    }

    /**
     * From API 24 the activity can be visible while paused in multi-window, so the player is built
     * in onStart and released in onStop; older versions use onResume and onPause instead.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    /**
     * Static and holding the activity only through a WeakReference, so a running request keeps no
     * strong reference to the screen; preferences are taken from the application context when the
     * task is built.
     */
    public static class PlayInfoTask extends AsyncTask<Map<String, String>, Void, String> {
        public WeakReference<ContentDetailActivity> activityRef = null;
        public RabbitGlobalPreference preferences = null;

        public PlayInfoTask(ContentDetailActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
            preferences = RabbitGlobalPreference.getInstance(activity.getApplicationContext());
        }

        @Override
        public String doInBackground(Map<String, String>... contentDetailsMap) {
            ByteArrayOutputStream baos = null;
            HttpsURLConnection conn = null;
            OutputStream os = null;
            GZIPInputStream zipInputStream = null;
            String url = null;
            try {
                conn = (HttpsURLConnection)
                        new URL(Utils.getHost(activityRef.get()) + "api/v2.0/getplayInfo").openConnection();

                conn.setRequestMethod("POST");
                conn.setRequestProperty("signature", Utils.SHA1(activityRef.get().getApplicationContext()));
                conn.setRequestProperty("User-Agent", "Rabbit;Mobile");
                conn.setRequestProperty("accesstoken", preferences.getAccessTokem());
                // Starts from the fields built by playInfoRequest and adds the user id and device
                // capabilities.
                JSONObject json = new JSONObject(contentDetailsMap[0]);
                json.put("userId", preferences.getUserId());
                json.put("platform", "android");
                json.put("ishevcSupported", preferences.isHevcSupport());
                json.put("ishevcHardwareSupported", preferences.isHevcHardwareSupport());
                json.put("client", "native");
                json.put("osversion", Build.VERSION.SDK_INT);
                json.put("adaptive", true);
                json.put("streaming_type", "hls");
                // The body is encoded as UTF-8 and Content-Length is its byte length, not its
                // character count.
                byte[] b = json.toString().getBytes("utf-8");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept-Encoding", "gzip");
                conn.setRequestProperty("Content-Length", b.length + "");
                conn.setDoOutput(true);
                os = conn.getOutputStream();
                os.write(b, 0, b.length);
                os.flush();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The body is always read as gzip; a body in any other form throws an
                    // IOException, caught below, so the task returns null.
                    zipInputStream =
                            new GZIPInputStream(conn.getInputStream());
                    baos = new ByteArrayOutputStream();
                    byte[] readbuf = new byte[2048];
                    int read = 0;
                    while ((read = zipInputStream.read(readbuf)) != -1) {
                        baos.write(readbuf, 0, read);
                    }
                    byte[] modifiedPayload;
                    // The whole body is decrypted with AES256, using two keys that are each stored
                    // RSA-encrypted in preferences and decrypted here first.
                    modifiedPayload = AES256.decrypt(baos.toByteArray(),
                            Rsa.decrypt(preferences.getRsKey()), Rsa.decrypt(preferences.getVsKey()));
                    // ISO-8859-1 maps each byte to one character, so no byte of the decrypted
                    // payload is dropped before JSON parsing.
                    String payload = new String(modifiedPayload, "ISO-8859-1");
                    JSONObject data = new JSONObject(payload);
                    // A missing "error" field throws JSONException, which is caught and leaves url
                    // null.
                    boolean iserror = data.getBoolean("error");
                    if (!iserror) {

                        // The code is compared as text, so only the exact value 75000 yields a
                        // URL.
                        String code = "" + data.getInt("code");
                        if ("75000".equalsIgnoreCase(code)) {
                            url = data.getString("url");
                        }
                    }
                }
            } catch (IOException | JSONException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try so one failure does not skip the rest, and
                // the connection is disconnected last.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (zipInputStream != null) {
                    try {
                        zipInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    Log.i("TAG", "disconnecte");
                    conn.disconnect();
                }
            }
            return url;
        }

        @Override
        public void onPostExecute(String url) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (url != null) {
                    activityRef.get().playWhenReady = true;
                    activityRef.get().playHlsStream(true,  url);
                }else
                {
                    showPlaybackErrorCode(activityRef.get(), 65292);
                }
            }

        }
    }

    /**
     * Up to API 23 the player is released here; on every version the orientation listener and both
     * Cast listeners are removed, mirroring onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
        orientationListener.disable();
        if (mCastContext != null) {
            mCastContext.removeCastStateListener(mCastStateListener);
            mCastContext.getSessionManager().removeSessionManagerListener(mCastSessionListener, CastSession.class);
        }
    }

    /**
     * From API 24 the player is released here, paired with initializePlayer in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();

        }
    }

    /**
     * Returns false when it used the back press to leave fullscreen and true when the caller
     * should handle back normally; the landscape-root case forces portrait, moves the player back
     * and posts an OrientationLockRunnable to run 2000 ms later.
     */
    public final boolean handleBackPressed() {
        if (isFullscreen) {
            if (fullscreenDialog.isShowing()) {
                hideFullscreenDialog();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                switchToPortraitPlayer();
                handler.postDelayed(new OrientationLockRunnable(this), 2000);

            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when handleBackPressed left fullscreen; otherwise default handling
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && !handleBackPressed()) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The selector's live parameters and the player's position are refreshed first, so the bundle
     * holds current values; onCreate reads the same keys back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
        savePlaybackState();

        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
        outState.putBoolean(KEY_AUTO_PLAY, playWhenReady);
        outState.putInt(KEY_WINDOW, windowIndex);
        outState.putLong(KEY_POSITION, playbackPosition);
        outState.putString(KEY_AUTH_URL, authUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
        orientationListener.enable();


        if (mCastContext != null) {
            mCastContext.addCastStateListener(mCastStateListener);
            mCastContext.getSessionManager().addSessionManagerListener(
                    mCastSessionListener, CastSession.class);
        }
        // Picks up a session that was connected before this screen came up.
        if (mCastSession == null && mCastContext != null) {
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        }

    }

    /**
     * Has no effect once the player is released; a negative content position is stored as 0.
     */
    public final void savePlaybackState() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            playbackPosition = Math.max(0, player.getContentPosition());
        }
    }

    /**
     * Builds the player only when none exists, then resumes only if a window index was saved;
     * autoPlay is computed inside that branch and so is always false, which keeps the seek just
     * made when the stream is prepared again.
     */
    public final void initializePlayer() {
        if (player == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();

            trackSelector = new DefaultTrackSelector(ContentDetailActivity.this, trackSelectionFactory);
            trackSelector.setParameters(trackSelectorParameters);

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(ContentDetailActivity.this);
            player = new SimpleExoPlayer.Builder(this, renderersFactory)
                    .setTrackSelector(trackSelector).build();
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
            rippleOverlay.player(player);
            playerView.setPlaybackPreparer(this);
        }
        boolean haveStartPosition = windowIndex != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(windowIndex, playbackPosition);
            boolean autoPlay = !haveStartPosition;
            int startIndex = episodeIndex;
            // An authorized episode URL wins over the trailer; with neither, the seek is all that
            // happens.
            if (authUrl != null) {
                playHlsStream(autoPlay, authUrl);
            } else if (trailerSource != null) {
                playTrailerPlaylist(autoPlay, startIndex);
            }
        }
    }

    /**
     * Loads the poster from the CDN URL plus id, then makes sure the cover container is a child of
     * playerContainer, moving it back from the landscape root if needed, and raises it above the
     * player.
     */
    public final void loadPosterImage(String coverImageId) {
        GlideHelper.getInstance().load(this, coverImage,
                RabbitGlobalPreference.getInstance(this).getCdnURL() + coverImageId, 10);
        if (playerContainer.findViewById(R.id.container_cover) == null) {
            ((ViewGroup) coverContainer.getParent()).removeView(coverContainer);
            playerContainer.addView(coverContainer);
        }
        playerContainer.bringChildToFront(coverContainer);
        coverContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Saves track parameters and position before release, then drops the player and selector so
     * the next initializePlayer builds new ones.
     */
    public final void releasePlayer() {
        if (player != null) {
            if (trackSelector != null) {
                trackSelectorParameters = trackSelector.getParameters();
            }
            savePlaybackState();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Releases the old player and clears the resume point before switching content; the activity
     * is resumed after onNewIntent, and onResume's null-player check builds a fresh player.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        releasePlayer();
        playWhenReady = true;
        windowIndex = C.INDEX_UNSET;
        playbackPosition = C.TIME_UNSET;
        // setIntent must come first, since loadContentFromIntent reads getIntent.
        setIntent(intent);
        loadContentFromIntent();
        // The screen, and the trailer and stream kept for the old content, are switched to the new
        // content.
        trailerSource = null;
        authUrl = null;
        matureRatingText.setText(content.ageGroup);
        contentDetailsFragment.setContent(content);
        loadPosterImage(content.landscapePosterId);
    }

    /**
     * Keeps the Cast route button item so onPrepareOptionsMenu, the Cast state listener and the
     * introduction overlay can change or point at it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.player_portrait_menu, menu);
        mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                menu,
                R.id.media_route_menu_item);
        menu.findItem(R.id.media_dubbed_language);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rerun whenever the session listener calls invalidateOptionsMenu; the Cast button shows
        // only for subscribers.
        mediaRouteMenuItem.setVisible(preferences.isSubscribed());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The result comes back to onActivityResult with START_SUBSCRIPTION.
     */
    public final void openMoreOptions() {
        Intent intent = new Intent(ContentDetailActivity.this, MoreOptionsActivity.class);
        intent.putExtra("action", MoreOptionFragment.MoreItemModel.ACTION_SUBSCRIBE);
        startActivityForResult(intent, START_SUBSCRIPTION,
                ActivityOptionsCompat.makeSceneTransitionAnimation(ContentDetailActivity.this).toBundle());
    }

    /**
     * Called from the session listener when a session starts or resumes; it does nothing.
     */
    public final void onCastSessionStarted() {
    }

    /**
     * Called from the session listener when a session ends or fails; it does nothing.
     */
    public final void onCastSessionEnded() {
    }


    /**
     * The result comes back to onActivityResult with START_LOGIN.
     */
    public final void openLoginScreen() {
        Intent intent = new Intent(ContentDetailActivity.this, LoginActivity.class);
        startActivityForResult(intent, START_LOGIN, ActivityOptionsCompat.makeSceneTransitionAnimation(ContentDetailActivity.this).toBundle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is -1, so both tests pass only for a successful result.
        if (resultCode == -1) {
            if (resultCode == RESULT_OK) {
                if (requestCode == START_SUBSCRIPTION) {
                    // After subscribing or logging in, an eligible user gets the Cast button made
                    // visible and the introduction overlay.
                    if(isIntroEligible()) {
                        mediaRouteMenuItem.setVisible(preferences.isSubscribed());
                        showCastIntroOverlay();
                    }
                    if(data != null) {
                        // The returned "data" extra supplies the end date shown in the thank-you
                        // notification; the analytics event carries a value of 1.
                        UserValidResponse.UserValidData response = (UserValidResponse.UserValidData) data.getSerializableExtra("data");

                        Bundle bundle = new Bundle();
                        bundle.putInt(FirebaseAnalytics.Param.VALUE, 1);

                        FirebaseAnalytics.getInstance(ContentDetailActivity.this).logEvent("subscription",
                                bundle);
                        Utils.showNotification(ContentDetailActivity.this, "channel_Subscription", 51, this.getString(R.string.app_name), "Thanks for subscribing..",
                                "Thanks for subscribing Rabbit movies your subscription pack will end on " + Utils.convertTimestampToDate(ContentDetailActivity.this, response.endDate), null);
                    }
                } else if (requestCode == START_LOGIN) {
                    if(isIntroEligible()) {
                        mediaRouteMenuItem.setVisible(preferences.isSubscribed());
                        showCastIntroOverlay();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Retries transport failures every five seconds without limit and stops at the first HTTP
     * status error, showing a dialog or toast chosen from the status in the message.
     */
    public final class CustomPolicy extends DefaultLoadErrorHandlingPolicy {

        // The player asks this overload; it hands on to the one below.
        @Override
        public long getRetryDelayMsFor(LoadErrorInfo info) {
            // Unpacks the error info and passes it to the overload below, which holds the actual
            // rules.
            return getRetryDelayMsFor(info.mediaLoadData.dataType, info.loadEventInfo.loadDurationMs, info.exception, info.errorCount);
        }

        @Override
        public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
            if (exception instanceof HttpDataSource.InvalidResponseCodeException) {
                String message = exception.getLocalizedMessage();
                // Statuses are found by substring in the message, so "Response code: 503" matches
                // "503"; a message containing 403 shows nothing, and all of these cases still
                // return C.TIME_UNSET.
                if (!message.contains("403")) {
                    if (message.contains("101") || message.contains("426")) {
                        showUpdateRequiredDialog(ContentDetailActivity.this);
                    } else if (message.contains("501") || message.contains("502")
                            || message.contains("503") || message.contains("504")) {
                        Toast.makeText(ContentDetailActivity.this, "Please retry", Toast.LENGTH_SHORT).show();
                    } else if (message.contains("507")) {
                        showMaintenanceDialog(ContentDetailActivity.this);
                    }
                }
            } else if (exception instanceof HttpDataSource.HttpDataSourceException) {
                // Any other HTTP data-source failure, such as a lost connection, is retried after
                // 5000 ms.
                return 5000;
            }
            // C.TIME_UNSET tells the player not to retry, so the error reaches the player.
            return C.TIME_UNSET;
        }

        @Override
        public int getMinimumLoadableRetryCount(int dataType) {
            // Integer.MAX_VALUE means the retry count never runs out for loads the delay method
            // agrees to retry.
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Tracks the current Cast session and refreshes the options menu on each change; the starting,
     * ending and resuming callbacks do nothing.
     */
    public class CastSessionListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // Only the session this screen is tracking is cleared, so an end reported for another
            // session leaves mCastSession alone.
            if (session == mCastSession) {
                mCastSession = null;
            }
            invalidateOptionsMenu();
            Log.d(TAG, "onSessionEnded");
            onCastSessionEnded();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            mCastSession = session;
            invalidateOptionsMenu();
            Log.d(TAG, "onSessionResumed");
            onCastSessionStarted();
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            onCastSessionEnded();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            mCastSession = session;
            Log.d(TAG, "onSessionStarted");
            invalidateOptionsMenu();
            onCastSessionStarted();
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            Log.d(TAG, "onSessionStartFailed");
            onCastSessionEnded();
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            Log.d(TAG, "onSessionStartFailed");
        }
    }

    /**
     * Sends the episode to the connected receiver as a buffered HLS movie that autoplays from 0;
     * it uses mediaFileUrl as stored, and mCastSession must be non-null.
     */
    public final void sendCastLoadRequest() {

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(MediaMetadata.KEY_TITLE, content.title);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, content.production);
        // The same landscape poster URL is added as two images.
        movieMetadata.addImage(new WebImage(Uri.parse(AppUtils.getConfigUrl("prod") + episode.landscapePosterId)));
        movieMetadata.addImage(new WebImage(Uri.parse(AppUtils.getConfigUrl("prod") + episode.landscapePosterId)));

        MediaInfo mediaInfo = new MediaInfo.Builder(episode.mediaFileUrl)
                .setContentType(MIME_TYPE_HLS)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(movieMetadata)
                .build();

        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(true)
                .setCurrentTime(0).build());
    }

    /**
     * Any overlay already up is removed; the new one is built in a posted runnable, so it is
     * created after the current main-thread work, and only when the Cast menu item is visible.
     */
    public final void showCastIntroOverlay() {
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
        if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            ContentDetailActivity.this, mediaRouteMenuItem)
                            .setTitleText("Introducing Cast")
                            .setSingleTime()
                            .setOnOverlayDismissedListener(() -> preferences.setOverlayShown(true))
                            .build();
                    mIntroductoryOverlay.show();
                }
            });
        }
    }

    /**
     * Hides the Cast button when no devices are found and otherwise shows it only for subscribers,
     * matching onPrepareOptionsMenu; registered in onResume and removed in onPause.
     */
    public CastStateListener mCastStateListener = new CastStateListener() {
        @Override
        public void onCastStateChanged(int state) {
            Log.d(TAG, "onCastStateChanged " + state);
            switch (state) {
                case CastState.NO_DEVICES_AVAILABLE:
                    mediaRouteMenuItem.setVisible(false);
                    break;
                case CastState.NOT_CONNECTED:
                case CastState.CONNECTING:
                case CastState.CONNECTED:
                    mediaRouteMenuItem.setVisible(preferences.isSubscribed());
                    break;
            }

        }
    };

}
