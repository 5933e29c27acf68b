/*
 * Pushes each watch list emission to the home fragment's watch adapter and shows the label only
 * while the list has items. The emission must not be null, since isEmpty() is called on it.
 * INVISIBLE hides the label but keeps its space in the layout.
 */
package app.ui.callback;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.dalretec.android.fragments.HomeFragment;

import java.util.List;

public class WatchListObserver implements Observer {

    public final HomeFragment fragment;

    public WatchListObserver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Object o) {
        List watchList = (List) o;
        fragment.watchAdapter.setWatchList(watchList);
        if (watchList.isEmpty()) {
            fragment.label.setVisibility(View.INVISIBLE);
        } else {
            fragment.label.setVisibility(View.VISIBLE);
        }
    }
}
