/*
 * Passes each non-null search result list to the search fragment's content adapter. A null
 * emission leaves the shown results unchanged.
 */
package app.ui.callback;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.dalretec.android.fragments.SearchFragment;

import java.util.List;

public class SearchResultsObserver implements Observer {

    public final SearchFragment fragment;

    public SearchResultsObserver(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Object searchResults) {
        List results = (List) searchResults;
        if (results != null) {
            fragment.contentAdapter.setContentList(results);
        }
    }
}
