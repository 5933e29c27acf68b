/*
 * Feeds the home screen's main adapter from content list emissions and ignores null ones.
 * allContentsCount holds how many items were already taken. Once it is nonzero, allContents is cut
 * down to the items past that count, so with a count of 10 and 14 items the adapter gets only
 * items 10 to 13. On the first emission the whole list is handed over.
 */
package app.ui.callback;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.dalretec.android.fragments.HomeFragment;

import java.util.List;

public class HomeSliderObserver implements Observer {

    public final HomeFragment fragment;

    public HomeSliderObserver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Object content) {
        List newContent = (List) content;
        if (newContent != null) {
            if (fragment.allContentsCount != 0) {
                int increment = newContent.size() - fragment.allContentsCount;
                fragment.allContents.clear();
                for (int i = 0; i < increment; i++) {
                    ((List) fragment.allContents).add(newContent.get(fragment.allContentsCount + i));
                }
                fragment.allContentsCount += fragment.allContents.size();
            } else {
                fragment.allContents = newContent;
                fragment.allContentsCount = newContent.size();
            }
            fragment.mainAdapter.setContentList(fragment.allContents);
        }
    }
}
