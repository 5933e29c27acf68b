/*
 * Plays one media item named by the launching Intent in a full-screen ExoPlayer view: an HLS
 * stream when the "isEncrypted" extra is false, or a local file read through a decrypting data
 * source when it is true. startPlayback builds the player and releasePlayer tears it down. Above
 * API 23 the lifecycle pair onStart/onStop drives them; at or below it, onResume/onPause. Resume
 * window, position, autoplay flag and track-selector parameters live in fields, so they outlast
 * each released player, new intents and saved instance state. hideControls and showControls switch
 * the system bars and the player controller, driven by focus changes, single taps and a runnable
 * that re-hides them two seconds after the system bars reappear.
 */
package com.dalretec.android;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.Util;
import com.dalretec.android.common.AppUtils;
import com.dalretec.android.playerhelper.CurrentTrackSettings;
import com.dalretec.android.playerhelper.EncryptedFileDataSourceFactory;
import com.dalretec.android.playerhelper.TrackSelectionDialog;
import com.dalretec.android.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * This class is used to play streamed or encrypted local media in landscape mode using exoplayer
 */
public class LandscapePlayerActivity extends AppCompatActivity implements PlayerControlView.VisibilityListener,
        GestureDetector.OnGestureListener, PlaybackPreparer, View.OnClickListener {

    /**
     * Log tag, equal to the simple class name.
     */
    public static final String TAG = LandscapePlayerActivity.class.getSimpleName();

    public PlayerView playerView = null;
    public DefaultTrackSelector trackSelector;
    /**
     * Outlives each player: copied out of trackSelector before a release or a save, and applied to
     * the next selector that startPlayback builds.
     */
    public DefaultTrackSelector.Parameters trackSelectorParameters;
    public SimpleExoPlayer player;
    public MediaSource mediaSource;
    /**
     * Stops a second track dialog from opening; set when one is shown and cleared only by its
     * dismiss listener.
     */
    public boolean trackDialogShowing;
    public boolean playWhenReady = false;
    /**
     * C.INDEX_UNSET here means there is no resume point, and startPlayback then skips the seek and
     * lets prepare reset the position.
     */
    public int windowIndex;
    public long positionMs;
    /**
     * Created while the activity is constructed on the main thread, so the hide runnable posted
     * here runs on the UI thread.
     */
    public Handler handler = new Handler();
    public GestureDetectorCompat gestureDetector;
    public ImageButton languageButton;
    public ImageButton fullscreenButton;
    public View decorView = null;
    public ImageButton settingsButton = null;

    /**
     * Posted by the system-UI visibility listener 2000 ms after the bars reappear, and removed in
     * onDestroy.
     */
    public Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Handed to every track dialog; a new instance is made in each onCreate, so it does not
     * survive recreation.
     */
    public CurrentTrackSettings trackSettings;

    /**
     * Only logs state transitions; track changes and errors are ignored here.
     */
    public class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Labels are padded to one width so log lines align; a state outside the four cases
            // keeps the UNKNOWN label.
            String myState = "UNKNOWN_STATE             -";
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    myState = "ExoPlayer.STATE_BUFFERING -";
                    break;
                case Player.STATE_ENDED:
                    myState = "ExoPlayer.STATE_ENDED     -";
                    break;
                case Player.STATE_IDLE:
                    myState = "ExoPlayer.STATE_IDLE      -";
                    break;
                case Player.STATE_READY:
                    myState = "ExoPlayer.STATE_READY     -";
                    break;
            }
            Log.d(TAG, "changed state to " + myState + " playWhenReady: " + playWhenReady);
        }


        @Override
        public void onTracksChanged(TrackGroupArray trackGroup, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {

        }
    }

    /**
     * Only renderer errors caused by decoder initialization get specific text; any other error, or
     * any other renderer cause, keeps the generic message.
     */
    public class PlaybackErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null codecInfo means no decoder was selected: the text then tells apart a
                    // failed decoder query, a missing secure decoder and a missing decoder for the
                    // MIME type. Otherwise a decoder was found but could not be created, and its
                    // name is reported.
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
            // The first element of the pair is always 0; only the string varies.
            return Pair.create(0, errorString);
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The player view gets first chance at key events, such as media keys for the controller;
        // the activity's default handling runs only when the view does not consume the event.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    public final void hideControls() {
        // Layout flags keep content laid out behind the bars so it does not jump. Sticky immersive
        // mode is added only when Utils.hasKitKat is true. Needs decorView and playerView, which
        // onCreate assigns.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Utils.hasKitKat()) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(flags);
        playerView.hideController();
    }

    /**
     * Each pair of hex digits becomes one byte, high nibble first; for example "1f" gives (1 << 4)
     * + 15 = 31. For an odd-length string the last pass reads one char past the end and throws
     * StringIndexOutOfBoundsException.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Wraps the bytes of a fixed hex constant as an AES SecretKeySpec.
     */
    public static SecretKey readDecryptionKey() {
        byte[] secretKeyBytes = hexStringToByteArray("2d1e56b107b7a433f1aa3d096e8d96c4");
        return new SecretKeySpec(secretKeyBytes, 0, secretKeyBytes.length,
                "AES");
    }

    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the touches fed to it to this activity's OnGestureListener methods, so a single
        // tap reaches onSingleTapUp.
        gestureDetector = new GestureDetectorCompat(this, this);
        setContentView(R.layout.layout_landscape_player);
        decorView = getWindow().getDecorView();
        playerView = findViewById(R.id.player_view);
        // Returns true so the view consumes every touch; only the gesture detector sees it, and a
        // tap shows the controls.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v,
                                   MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        languageButton = findViewById(R.id.btn_language);
        languageButton.setOnClickListener(this);

        fullscreenButton = findViewById(R.id.btn_fullscreen);
        fullscreenButton.setOnClickListener(this);

        playerView.setControllerVisibilityListener(this);
        playerView.setErrorMessageProvider(new PlaybackErrorMessageProvider());

        settingsButton = findViewById(R.id.btn_setting);
        settingsButton.setOnClickListener(this);

        // A restored instance resumes the saved window, position and autoplay state; a fresh start
        // turns on autoplay. Both start with fresh trackSettings.
        trackSettings = new CurrentTrackSettings();
        if (savedInstanceState != null) {
            // Keys must match those written in onSaveInstanceState.
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            playWhenReady = savedInstanceState.getBoolean("auto_play");
            windowIndex = savedInstanceState.getInt("window");
            positionMs = savedInstanceState.getLong("position");
        } else {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this).build();
            playWhenReady = true;
            windowIndex = C.INDEX_UNSET;
            positionMs = C.TIME_UNSET;
        }

        // When the flags become exactly VISIBLE, any pending hide is cancelled and a new one is
        // posted 2 s later, so bars that reappear several times lead to a single hide.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    handler.removeCallbacks(hideControlsRunnable);
                    handler.postDelayed(hideControlsRunnable, 2000L);
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The current player is released and the resume state reset, so the new intent's media
        // starts from its default position; setIntent makes startPlayback read the new extras. The
        // next player is built in onStart or onResume.
        releasePlayer();
        playWhenReady = true;
        windowIndex = C.INDEX_UNSET;
        positionMs = C.TIME_UNSET;
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 a multi-window activity can stay visible while paused, so the player lives
        // from onStart to onStop.
        if (Util.SDK_INT > 23) {
            startPlayback();
            if (playerView != null) {
                playerView.onResume();
            }
            hideControls();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check also covers the case where the activity was not stopped but the player is
        // gone, as after onNewIntent released it while the activity was paused.
        if (Util.SDK_INT <= 23 || player == null) {
            startPlayback();
            if (playerView != null) {
                playerView.onResume();
            }
            hideControls();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // At or below API 23 the player is released on pause, mirroring its creation in onResume.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
            showControls();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Above API 23 the player is released on stop, mirroring its creation in onStart.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
            showControls();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending hide so it cannot run against a destroyed window.
        if (hideControlsRunnable != null) {
            handler.removeCallbacks(hideControlsRunnable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The live selector's parameters and the player's position are read first, so the bundle
        // holds current values and not those from the last release.
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
        savePlaybackState();
        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
        outState.putBoolean("auto_play", playWhenReady);
        outState.putInt("window", windowIndex);
        outState.putLong("position", positionMs);
    }

    public final void startPlayback() {
        // A player is built only when none exists; otherwise the existing one is reused and only
        // re-seeked and re-prepared. The intent must carry extras, since bundle is used without a
        // null check.
        if (player == null) {
            Bundle bundle = getIntent().getExtras();
            String uriPath = bundle.getString("uri");
            boolean isPlayerEncrypted = bundle.getBoolean("isEncrypted", false);
            String defaultTextLanguage = bundle.getString("defaultlanguage");
            // A "defaultlanguage" extra sets the preferred subtitle language each time a player is
            // built, on top of the restored parameters.
            if (defaultTextLanguage != null) {
                trackSelectorParameters = trackSelectorParameters.buildUpon().setPreferredTextLanguage(defaultTextLanguage).build();
            }
            mediaSource = null;
            try {
                if (uriPath != null) {
                    // An unencrypted path is treated as an HLS playlist; chunkless preparation
                    // lets the source prepare from playlist data without loading segments first.
                    if (!isPlayerEncrypted) {
                        Log.d(TAG, "file path is" + uriPath);
                        settingsButton.setVisibility(View.VISIBLE);
                        CustomDataSourcesFactory dataSourceFactory = new CustomDataSourcesFactory("Exoplayer");
                        mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                                .setAllowChunklessPreparation(true)
                                .createMediaSource(Uri.parse(uriPath));
                    } else {
                        // The settings button, which opens the video-track dialog, is hidden for
                        // encrypted local files.
                        settingsButton.setVisibility(View.GONE);
                        File file = new File(uriPath);
                        byte[] iv = hexStringToByteArray("00000000000000000000000000000001");
                        KeyStore.SecretKeyEntry keyEntry = null;
                        // On Marshmallow and newer, the entry comes from the key store named by
                        // AppUtils.getKeyStore, loaded without a stream or password. Older devices
                        // load a password-protected key-store file from the app's external files
                        // directory. A missing file throws, which the catch below turns into a
                        // null source.
                        if (Utils.hasMarshMellow()) {
                            KeyStore keyStore = KeyStore.getInstance(AppUtils.getKeyStore());
                            keyStore.load(null);
                            keyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry("com.dalretec.android.streaming", null);
                        } else {
                            KeyStore keyStore = KeyStore.getInstance(AppUtils.getKeyStoreLegacy());
                            InputStream is = null;
                            File f = new File(getExternalFilesDir(null), "rabbit_key_store");

                            if (f.exists()) {
                                is = new FileInputStream(f);
                            } else {
                                throw new Exception("");
                            }
                            keyStore.load(is, "12345".toCharArray());
                            is.close();
                            keyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry("com.dalretec.android.streaming", new KeyStore.PasswordProtection("123456".toCharArray()));
                        }
                        // A source is built only for a non-empty file and a present key; otherwise
                        // mediaSource stays null and the "Invalid media" toast is shown.
                        if (file.exists() && file.length() > 0L) {
                            if (iv != null && keyEntry != null && keyEntry.getSecretKey() != null) {
                                mediaSource = null;
                                SecretKey secretKey = keyEntry.getSecretKey();
                                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                                Cipher cipher = Cipher.getInstance(AppUtils.getEncryptionTransformation());
                                // The cipher is set up in decrypt mode here; the data-source
                                // factory is given the cipher, key and IV together.
                                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
                                DataSource.Factory dataSourceFactory = new EncryptedFileDataSourceFactory(cipher, secretKey, ivParameterSpec, new DefaultBandwidthMeter());
                                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                Uri parseUri = Uri.fromFile(file);
                                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(parseUri);
                            }
                        }
                    }
                }
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                mediaSource = null;
            } catch (Exception e) {
                e.printStackTrace();
                mediaSource = null;
            }

            // Returns with player still null, so a later onResume with player == null tries again.
            if (mediaSource == null) {
                Toast.makeText(this, "Invalid media", Toast.LENGTH_SHORT).show();
                return;
            }
            // A new selector is built for each player and given the saved parameters, so earlier
            // track choices carry over.
            ExoTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
            trackSelector.setParameters(trackSelectorParameters);
            player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new PlayerEventListener());
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MOVIE).build();
            // Restored autoplay flag is applied before prepare, so a paused position stays paused
            // after recreation.
            player.setPlayWhenReady(playWhenReady);
            playerView.setPlayer(player);
            // Passing true lets the player manage audio focus for these attributes.
            player.setAudioAttributes(audioAttributes, true);
            // Makes the view's retry control call preparePlayback.
            playerView.setPlaybackPreparer(this);
        }

        // With a saved point, the player seeks first and prepare gets resetPosition false so the
        // seek holds. For example, window 0 at 42000 ms leads to seekTo(0, 42000) and then
        // prepare(source, false, false). With no point, resetPosition is true and playback starts
        // at the default position.
        boolean haveStartPosition = windowIndex != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(windowIndex, positionMs);
        }
        player.prepare(mediaSource, !haveStartPosition, false);
    }

    public final void releasePlayer() {
        // Parameters and position are saved before release so the next startPlayback resumes.
        // Nulling the player, source and selector forces a full rebuild. Calling it with no player
        // does nothing.
        if (player != null) {
            if (trackSelector != null) {
                trackSelectorParameters = trackSelector.getParameters();
            }
            savePlaybackState();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    public final void showTrackSelectionDialog(int type) {
        // willHaveContent keeps an empty dialog from opening, and trackDialogShowing keeps a
        // second one from opening over it.
        if (!trackDialogShowing && TrackSelectionDialog.willHaveContent(trackSelector)) {
            trackDialogShowing = true;
            TrackSelectionDialog trackSelectionDialog = TrackSelectionDialog.createForTrackSelector(trackSelector, type, trackSettings, getResources(), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    trackDialogShowing = false;
                }
            });
            trackSelectionDialog.show(getSupportFragmentManager(), null);
        }
    }

    public final void showControls() {
        // Shows the bars again but keeps the stable full-screen layout, then shows the controller.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        playerView.showController();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returning true marks the tap as consumed after showing the controls.
        showControls();
        return true;
    }

    public final void savePlaybackState() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            // Negative content positions are clamped to 0 before being stored.
            positionMs = Math.max(0L, player.getContentPosition());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example when a dialog closes, re-enters immersive mode; losing it
        // shows the bars and controls.
        if (hasFocus) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fullscreen:
                // Closes the player and returns to the previous screen.
                finish();
                break;
            case R.id.btn_setting:
                // The settings button lists video tracks, and the language button lists text
                // tracks.
                showTrackSelectionDialog(C.TRACK_TYPE_VIDEO);
                break;
            case R.id.btn_language:
                showTrackSelectionDialog(C.TRACK_TYPE_TEXT);
                break;
        }
    }

    @Override
    public void preparePlayback() {
        // Re-prepares the existing player after an error; with no player nothing happens.
        if (player != null) {
            player.retry();
        }
    }
}
