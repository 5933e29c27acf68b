/*
 * Each new value first clears the activity's playback state by stopping the player, hiding the
 * cover image and dropping the auth URL, so either branch starts clean. A connected cast session
 * then receives a Cast load request built from the content's title, production and poster.
 * Otherwise the local trailer playlist replays from position zero.
 */
package app.rabbit.ui;

import android.net.Uri;

import androidx.lifecycle.Observer;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.dalretec.android.ContentDetailActivity;
import com.dalretec.android.common.AppUtils;
import com.dalretec.android.playerhelper.CurrentTrackSettings;

/**
 * Restarts the trailer, on the cast device when a cast session is connected, otherwise locally.
 */
public class CastConnectionObserver implements Observer {
    public final ContentDetailActivity activity;

    public CastConnectionObserver(ContentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        Boolean trailerSelected = (Boolean) o;
        activity.playbackReady = false;
        activity.player.stop(true);
        activity.hideCoverImage();
        activity.authUrl = null;
        // A session that exists but is not connected falls through to local playback, as does a
        // null session.
        if (activity.mCastSession != null && activity.mCastSession.isConnected()) {
            // Load video on remote player
            MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            metadata.putString(MediaMetadata.KEY_TITLE, activity.content.title);
            metadata.putString(MediaMetadata.KEY_SUBTITLE, activity.content.production);
            // The poster URL is the "prod" config base URL with the landscape poster id appended
            // directly, with no separator added.
            metadata.addImage(new WebImage(Uri.parse(AppUtils.getConfigUrl("prod") + activity.content.landscapePosterId)));
            // The trailer is sent as an on-demand (buffered) HLS stream, autoplaying from zero.
            MediaInfo mediaInfo = new MediaInfo.Builder(activity.content.trailerFileUrl)
                    .setContentType("application/x-mpegURL")
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setMetadata(metadata)
                    .build();
            activity.mCastSession.getRemoteMediaClient().load(new MediaLoadRequestData.Builder()
                    .setMediaInfo(mediaInfo)
                    .setAutoplay(Boolean.TRUE)
                    .setCurrentTime(0L)
                    .build());
        } else {
            // Play on local player
            activity.playbackPosition = 0;
            activity.playTrailerPlaylist(true, 0);
            // Replaced with a new CurrentTrackSettings after the playlist call, so track settings
            // from the previous playback are not kept.
            activity.currentTrackSettings = new CurrentTrackSettings();
        }
    }
}
