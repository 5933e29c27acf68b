/*
 * Runs a title search each time the search field changes and shows the matches in a three-column
 * grid. Only the newest query's LiveData is observed: the previous one is detached first, so an
 * older, slower result can't overwrite a newer one. Results go to a SearchResultsObserver that
 * receives this fragment.
 */
package com.dalretec.android.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalretec.android.R;
import com.dalretec.android.adapters.SearchShowAdapter;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.viewmodels.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

import app.ui.callback.SearchResultsObserver;

/**
 * Search tab: every change of the text field searches the titles in the FTS table and shows the
 * matches in a three-column grid.
 */
public class SearchFragment extends Fragment {

    public EditText searchText;
    public RecyclerView recyclerView;
    public SearchShowAdapter contentAdapter;
    public SearchViewModel searchViewModel;
    public LiveData<List<ContentEntity>> searchResults;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        searchText = v.findViewById(R.id.search_text);
        recyclerView = v.findViewById(R.id.search_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter starts with an empty list, so the grid is blank until the first keystroke.
        contentAdapter = new SearchShowAdapter(new ArrayList<>(), getContext());
        recyclerView.setAdapter(contentAdapter);
        // Scoped to this fragment, so the view model survives configuration changes but is not
        // shared with other screens.
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches again, including deletions. An empty field still runs a
                // search with the pattern "%%".
                search(s.toString());
            }
        });
        return v;
    }

    /**
     * The previous key's results stop being observed, so only the latest key fills the grid.
     */
    public void search(String key) {
        if (searchResults != null) {
            // Uses the view's lifecycle owner, which is also the owner passed when observing, so
            // exactly the old observers are removed.
            searchResults.removeObservers(getViewLifecycleOwner());
        }
        // The key is wrapped in % on both sides, so the text may appear anywhere in a title. For
        // example, "cat" becomes "%cat%".
        searchResults = searchViewModel.getAllWithSearch("%" + key + "%");
        searchResults.observe(getViewLifecycleOwner(), new SearchResultsObserver(this));
    }
}
