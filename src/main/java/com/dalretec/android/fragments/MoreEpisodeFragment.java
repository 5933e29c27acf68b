/*
 * Shows contents related to a list of genres in a three-column grid. onCreate reads the genres
 * from the arguments under genreList and builds the adapter over the contents list, so the adapter
 * outlives a new view. onCreateView attaches that adapter to the grid. When genres is not null,
 * onActivityCreated registers a MoreEpisodesObserver, given this fragment, on the ViewModel's
 * similar-contents data.
 */
package com.dalretec.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalretec.android.R;
import com.dalretec.android.adapters.SearchShowAdapter;
import com.dalretec.android.authentication.NetworkFragment;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.models.Genres;
import com.dalretec.android.viewmodels.ContentViewModel;

import java.util.ArrayList;
import java.util.List;

import app.ui.callback.MoreEpisodesObserver;

public class MoreEpisodeFragment extends NetworkFragment {

    public List<Genres> genres;
    public ArrayList<ContentEntity> contents = new ArrayList<>();

    public RecyclerView recyclerView;

    public SearchShowAdapter showAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without genres no observer is registered, so the grid shows only what contents already
        // holds.
        if (genres != null) {
            ContentViewModel contentViewModel = new ViewModelProvider(this).get(ContentViewModel.class);
            contentViewModel.getAllContentsSimilar(genres).observe(getViewLifecycleOwner(), new MoreEpisodesObserver(this));
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Arguments must be set before onCreate; if the bundle is missing, this line throws a
        // NullPointerException.
        genres = (List<Genres>) bundle.getSerializable("genreList");
        showAdapter = new SearchShowAdapter(contents, mActivity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.more_episode_layout, container, false);
        recyclerView = v.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Scrolling is left to the scrollable parent that encloses the grid.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(showAdapter);

        return v;
    }

    @Override
    public void processResponse(BaseResponse response) {

    }
}
