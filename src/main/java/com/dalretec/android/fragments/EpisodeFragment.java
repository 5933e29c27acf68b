/*
 * Shows one season's episodes in a vertical list and reports the user's choices through a
 * SharedEpisodeViewModel scoped to the activity. The caller hands in the season's list with
 * setEpisodes, and the adapter reads that list directly. A tap on a row goes through select, and a
 * tap on the row's download button goes to setDownloadEpisode. When nothing is selected yet,
 * setEpisodes picks the first episode itself.
 */
package com.dalretec.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalretec.android.GlideHelper;
import com.dalretec.android.R;
import com.dalretec.android.entity.EpisodesEntity;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.viewmodels.SharedEpisodeViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Episodes tab of ContentDetailsFragment: the episodes of the chosen season. A tap selects the
 * episode through SharedEpisodeViewModel, which ContentDetailActivity observes.
 */
public class EpisodeFragment extends Fragment {

    /**
     * The list the adapter reads on every count and bind. setEpisodes replaces the reference, so
     * edits the caller later makes to the list it passed in also show here.
     */
    public List<EpisodesEntity> episodes = new ArrayList<>();
    /**
     * The list that was on screen when an episode was last selected. It still points there after
     * setEpisodes switches to another season.
     */
    public List<EpisodesEntity> playingEpisodes = new ArrayList<>();
    public RecyclerView recyclerView;
    public EpisodeAdapter adapter;
    public SharedEpisodeViewModel model;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the activity and this fragment share one model instance.
        model = new ViewModelProvider(requireActivity()).get(SharedEpisodeViewModel.class);
        // Made in onCreate rather than with the view, so setEpisodes can notify it before
        // onCreateView has run.
        adapter = new EpisodeAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_episode, container, false);
        recyclerView = v.findViewById(R.id.episode_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Scrolling is left to the enclosing scroll container.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        return v;
    }

    /**
     * Until an episode is chosen, the first one shown is selected so the play button has one.
     */
    public void setEpisodes(List<EpisodesEntity> seasonEpisodes) {
        episodes = seasonEpisodes;
        adapter.notifyDataSetChanged();
        // The choice is made only once per model. For example, a first season of 10 episodes
        // selects episode 0, while a later season switch leaves an earlier selection as it is. An
        // empty list selects nothing.
        if (model.getSelected().getValue() == null && !episodes.isEmpty()) {
            select(episodes.get(0));
        }
    }

    public void select(EpisodesEntity episode) {
        // Stores the reference, not a copy.
        playingEpisodes = episodes;
        model.select(episode);
    }

    public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeHolder> {

        @Override
        public int getItemCount() {
            return episodes.size();
        }

        @NonNull
        @Override
        public EpisodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EpisodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull EpisodeHolder holder, int position) {
            EpisodesEntity episode = episodes.get(position);
            holder.name.setText(episode.name);
            holder.description.setText(episode.description);
            // The poster URL is the CDN base from the preferences followed directly by the
            // episode's landscapePosterId, with no separator added.
            GlideHelper.getInstance().load(getContext(), holder.poster,
                    RabbitGlobalPreference.getInstance(getContext()).getCdnURL() + episode.landscapePosterId, 10);
        }

        public class EpisodeHolder extends RecyclerView.ViewHolder {
            public ImageView poster;
            public TextView name;
            public TextView description;

            public EpisodeHolder(@NonNull View itemView) {
                super(itemView);
                poster = itemView.findViewById(R.id.episode_poster);
                name = itemView.findViewById(R.id.episode_name);
                description = itemView.findViewById(R.id.episode_description);
                itemView.setOnClickListener(view -> {
                    // A click can land while the list is being rebuilt. NO_POSITION then skips it
                    // instead of indexing the list with -1.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        select(episodes.get(position));
                    }
                });
                // ContentDetailActivity downloads the episode handed to the shared model.
                itemView.findViewById(R.id.episode_download).setOnClickListener(view -> {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        model.setDownloadEpisode(episodes.get(position));
                    }
                });
            }
        }
    }
}
