/*
 * Handles a new slider content list by adding only its unseen tail to the slider adapter, then
 * rebuilds the row of page indicator dots. pendingContentsCount holds how many items were already
 * taken, so repeated emissions of a growing list add only the new items. The dots are counted from
 * the fragment's sliderContents, not from the incoming list, and the first dot is highlighted.
 */
package app.ui.callback;

import android.graphics.Color;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.fragments.HomeFragment;

import java.util.List;

public class HomeDotsObserver implements Observer {

    public final HomeFragment fragment;

    public HomeDotsObserver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object newSliders) {
        List<ContentEntity> content = (List<ContentEntity>) newSliders;
        if (content != null) {
            if (fragment.pendingContentsCount != 0) {
                // With a count of 5 and a list of 8, increment is 3: items 5 to 7 are copied and
                // the count becomes 8. A list of 5 or fewer adds nothing and leaves
                // pendingContents empty.
                int increment = content.size() - fragment.pendingContentsCount;
                fragment.pendingContents.clear();
                for (int i = 0; i < increment; i++) {
                    fragment.pendingContents.add(content.get(fragment.pendingContentsCount + i));
                }
                fragment.pendingContentsCount += fragment.pendingContents.size();
            } else {
                // First emission: the incoming list itself becomes pendingContents and all its
                // items are added.
                fragment.pendingContents = content;
                fragment.pendingContentsCount = content.size();
            }
            for (ContentEntity entity : fragment.pendingContents) {
                // notifyDataSetChanged runs once per item added.
                fragment.sliderAdapter.contents.add(entity);
                fragment.sliderAdapter.notifyDataSetChanged();
            }
        }

        // Old dots are removed first so repeated calls don't stack them.
        fragment.dotLayout.removeAllViews();
        fragment.dots = new TextView[fragment.sliderContents.size()];

        for (int i = 0; i < fragment.sliderContents.size(); i++) {
            fragment.dots[i] = new TextView(fragment.getActivity());
            fragment.dots[i].setText(Html.fromHtml("&#8226;"));
            fragment.dots[i].setTextSize(30);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 0, 0, 0);
            fragment.dots[i].setLayoutParams(params);
            fragment.dots[i].setTextColor(Color.parseColor("#a9b4bb"));
            fragment.dotLayout.addView(fragment.dots[i]);
        }
        // This guard is needed because an empty sliderContents gives a zero-length array.
        if (fragment.dots.length > 0) {
            fragment.dots[0].setTextColor(Color.parseColor("#ffffff"));
        }


    }
}
