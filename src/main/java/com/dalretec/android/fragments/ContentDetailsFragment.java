/*
 * Builds the detail header and wires three inputs: the trailer button signals through the
 * activity-scoped SharedEpisodeViewModel, the season spinner drives showSeason, and the tabs go to
 * ContentTabListener along with the child fragment manager. setContent must come after
 * onViewCreated, since it writes into the views and the episode list relies on episodeFragment;
 * filling the season adapter makes the spinner select a season, which starts the episode
 * observation.
 */
package com.dalretec.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.dalretec.android.R;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entity.EpisodesEntity;
import com.dalretec.android.entity.SeasonEntity;
import com.dalretec.android.models.Genres;
import com.dalretec.android.viewmodels.EpisodeViewModels;
import com.dalretec.android.viewmodels.SeasonsViewModels;
import com.dalretec.android.viewmodels.SharedEpisodeViewModel;

import java.util.ArrayList;
import java.util.List;

import app.ui.callback.ContentTabListener;

/**
 * Details below the player in ContentDetailActivity: title, trailer button, season choice and the
 * tabs with the chosen season's episodes ("episode") and similar titles ("more").
 */
public class ContentDetailsFragment extends Fragment {

    public ContentEntity content;
    public ArrayList<Genres> genres;
    public EpisodeFragment episodeFragment;
    public MoreEpisodeFragment moreEpisodeFragment;
    public TextView titleText;
    public TextView infoText;
    public Button trailerButton;
    public Spinner seasonSpinner;
    public ArrayAdapter<String> seasonAdapter;
    public TabLayout tabLayout;
    /**
     * Replaced whole by each season list; its order matches seasonAdapter, so a spinner position
     * indexes it directly.
     */
    public List<SeasonEntity> seasons = new ArrayList<>();
    public LiveData<List<EpisodesEntity>> seasonEpisodes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_content_details, container, false);
        titleText = v.findViewById(R.id.content_title);
        infoText = v.findViewById(R.id.content_info);
        trailerButton = v.findViewById(R.id.trailer_button);
        trailerButton.setOnClickListener(view ->
                new ViewModelProvider(requireActivity()).get(SharedEpisodeViewModel.class).setTrailerSelected());

        seasonSpinner = v.findViewById(R.id.season_spinner);
        seasonAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item);
        seasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        seasonSpinner.setAdapter(seasonAdapter);
        seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showSeason(seasons.get(position).id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tabLayout = v.findViewById(R.id.content_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.episodes));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.more_like_this));
        // The listener gets this fragment and the child manager, which holds the tab fragments.
        tabLayout.addOnTabSelectedListener(new ContentTabListener(this, getChildFragmentManager()));
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First creation adds EpisodeFragment with commitNow, so it exists before setContent and
        // showSeason use it; on recreation the restored instance is found by its tag instead of
        // adding a second one.
        if (savedInstanceState == null) {
            episodeFragment = new EpisodeFragment();
            getChildFragmentManager().beginTransaction().add(R.id.tabArea, episodeFragment, "episode").commitNow();
        } else {
            episodeFragment = (EpisodeFragment) getChildFragmentManager().findFragmentByTag("episode");
        }
    }

    /**
     * Called by ContentDetailActivity once its view exists; the seasons of the content fill the
     * season choice, whose first entry is shown at once.
     */
    public void setContent(ContentEntity content) {
        this.content = content;
        genres = content.genres.genreList;
        titleText.setText(content.title);
        // For example mainGenre "Drama", director "X" and production "Y" show as "Drama | X | Y".
        infoText.setText(content.mainGenre + " | " + content.director + " | " + content.production);
        // Observed with the view lifecycle, so each new season list rebuilds the spinner entries
        // while the view exists.
        new ViewModelProvider(this).get(SeasonsViewModels.class).getAllSeasonsinContent(content.id)
                .observe(getViewLifecycleOwner(), seasonList -> {
                    seasons = seasonList;
                    // Cleared first so that a second emission does not append duplicates.
                    seasonAdapter.clear();
                    for (SeasonEntity season : seasonList) {
                        seasonAdapter.add(season.name);
                    }
                });
    }

    public void showSeason(String seasonId) {
        // Detaches the previous season's LiveData so that a late update from it cannot overwrite
        // the episodes of the season now chosen.
        if (seasonEpisodes != null) {
            seasonEpisodes.removeObservers(getViewLifecycleOwner());
        }
        seasonEpisodes = new ViewModelProvider(this).get(EpisodeViewModels.class).getAllEpisodesInaSeason(seasonId);
        seasonEpisodes.observe(getViewLifecycleOwner(), episodes -> episodeFragment.setEpisodes(episodes));
    }

    /**
     * The episodes of the season the playing episode was chosen from; next/previous move in it.
     */
    public List<EpisodesEntity> getCurrentlyPlayingEpisodeList() {
        // Returns the list held by EpisodeFragment, not seasonEpisodes, so it can differ from the
        // season the spinner shows.
        return episodeFragment.playingEpisodes;
    }

    public int getNumberofTracks() {
        // Counts that same list, so it depends on episodeFragment having set playingEpisodes.
        return getCurrentlyPlayingEpisodeList().size();
    }
}
