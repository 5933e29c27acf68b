/*
 * Switches the content detail activity to a newly selected episode. It clears playback position,
 * readiness and trailer source and stops the player. It then records the episode, its position in
 * the fragment's current list, its poster image and the fragment's track count, and scrolls the
 * view back to the top.
 */
package app.rabbit.ui;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.dalretec.android.ContentDetailActivity;
import com.dalretec.android.entity.EpisodesEntity;

public class EpisodeSelectedObserver implements Observer {
    public final ContentDetailActivity activity;

    public EpisodeSelectedObserver(ContentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        EpisodesEntity episode = (EpisodesEntity) o;
        Log.d(ContentDetailActivity.TAG, "episode selected" + episode.id);
        activity.playbackPosition = 0;
        activity.playbackReady = false;
        activity.trailerSource = null;
        activity.player.stop(true);
        activity.episode = episode;
        // indexOf compares with equals, so the index is -1 when the episode is not in the
        // currently playing list.
        activity.episodeIndex = activity.contentDetailsFragment.getCurrentlyPlayingEpisodeList().indexOf(activity.episode);
        Log.d(ContentDetailActivity.TAG, "Current window index" + activity.episodeIndex);
        activity.loadPosterImage(episode.landscapePosterId);
        activity.scrollContainer.scrollTo(0, 0);
        activity.mNumTrack = activity.contentDetailsFragment.getNumberofTracks();
    }
}
