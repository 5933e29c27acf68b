/*
 * Switches the content details screen between two child fragments when a tab is chosen. Tab 0
 * hides the fragment tagged "more" and shows the one tagged "episode"; tab 1 does the reverse. The
 * "more" fragment is created lazily on the first visit to tab 1, given the parent's genre list,
 * and added to tabArea under its tag so later tag lookups find it. Each lookup also writes the
 * fragment found back into the parent fragment's fields, so those fields follow the manager's
 * state.
 */
package app.ui.callback;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.dalretec.android.R;
import com.dalretec.android.fragments.ContentDetailsFragment;
import com.dalretec.android.fragments.EpisodeFragment;
import com.dalretec.android.fragments.MoreEpisodeFragment;

public class ContentTabListener implements TabLayout.OnTabSelectedListener {

    public final ContentDetailsFragment fragment;
    public final FragmentManager manager;

    public ContentTabListener(ContentDetailsFragment fragment, FragmentManager manager) {
        this.fragment = fragment;
        this.manager = manager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions other than 0 and 1 match no case and do nothing; unselect and reselect events
        // are ignored.
        int position = tab.getPosition();
        switch (position) {
            case 0:
                FragmentTransaction transaction = manager.beginTransaction();
                fragment.moreEpisodeFragment = (MoreEpisodeFragment) manager.findFragmentByTag("more");
                transaction.hide(fragment.moreEpisodeFragment);

                fragment.episodeFragment = (EpisodeFragment) manager.findFragmentByTag("episode");
                transaction.show(fragment.episodeFragment);

                transaction.commit();
                break;
            case 1:
                FragmentTransaction transactionMore = manager.beginTransaction();

                fragment.episodeFragment = (EpisodeFragment) manager.findFragmentByTag("episode");
                transactionMore.hide(fragment.episodeFragment);

                fragment.moreEpisodeFragment = (MoreEpisodeFragment) manager.findFragmentByTag("more");

                // First visit: no fragment is tagged "more" yet, so one is built and added, which
                // also makes it visible in the same transaction.
                if (fragment.moreEpisodeFragment == null) {
                    fragment.moreEpisodeFragment = new MoreEpisodeFragment();
                    Bundle bundle = new Bundle();
                    // The genres go in through putSerializable, so their type must be
                    // Serializable.
                    bundle.putSerializable("genreList",
                            fragment.genres);
                    fragment.moreEpisodeFragment.setArguments(bundle);
                    transactionMore.add(R.id.tabArea, fragment.moreEpisodeFragment, "more");
                } else {
                    transactionMore.show(fragment.moreEpisodeFragment);
                }

                transactionMore.commit();
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
