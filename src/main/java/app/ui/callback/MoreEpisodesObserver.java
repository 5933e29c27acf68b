/*
 * Hands each emitted list straight to the more-episodes fragment's showAdapter with no null check
 * or counting. The emitted value must be a List or null.
 */
package app.ui.callback;

import androidx.lifecycle.Observer;

import com.dalretec.android.fragments.MoreEpisodeFragment;

import java.util.List;

public class MoreEpisodesObserver implements Observer {

    public final MoreEpisodeFragment fragment;

    public MoreEpisodesObserver(MoreEpisodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object result) {
        List entertainment = (List) result;
        fragment.showAdapter.setContentList(entertainment);
    }

}
