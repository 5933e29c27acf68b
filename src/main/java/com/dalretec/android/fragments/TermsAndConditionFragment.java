/*
 * Shows a toolbar and a list of four fixed document titles, each row drawn with the same arrow
 * icon. Tapping a row replaces the fragment_area container with a TermsofUse fragment whose "T&C"
 * argument is the tapped position, and the toolbar's navigation button finishes the host activity.
 * The adapter reads the titles and iconIds fields directly, so both must be filled before the
 * adapter is set on the list.
 */
package com.dalretec.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalretec.android.R;

import java.util.ArrayList;

public class TermsAndConditionFragment extends Fragment {
    public ListView listView;
    public ArrayList<String> titles;
    public ArrayList<Integer> iconIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.terms_and_condition, container, false);
        listView= view.findViewById(R.id.list_view1);
        iconIds=new ArrayList<>();
        // Only index 0 is ever read by getView, so every row shows this one icon whatever the
        // number of titles.
        iconIds.add(R.drawable.ic_keyboard_arrow_right_black_24dp);
        titles=new ArrayList<>();
        // The order of these titles must match the positions TermsofUse maps to pages: 0 terms, 1
        // privacy, 2 refund, 3 the about page.
        titles.add("Terms & Condition");
        titles.add("Privacy Policy");
        titles.add("Refund Policy");
        titles.add("About Rabbit");
        listView.setAdapter(new TermsAndConditionAdapter());

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity rather than popping the back stack, so any page
                // opened from this list closes too.
                getActivity().finish();
            }
        });
        return view;
    }

    public class TermsAndConditionAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getActivity(), R.layout.terms_and_condition_item, null);
            ImageView imageView=view.findViewById(R.id.image_view2);
            TextView textView=view.findViewById(R.id.description);
            imageView.setImageResource(iconIds.get(0));
            textView.setText(titles.get(position));
            final Bundle bundle = new Bundle();
            // The listener is set on the shared list, not on the row, so the one from the latest
            // getView call handles every tap and writes into the bundle created in that call.
            listView.setOnItemClickListener(new ListView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    switch (position){
                        case 0:
                            bundle.putInt("T&C",0);
                            break;
                        case 1:
                            bundle.putInt("T&C",1);
                            break;
                        case 2:
                            bundle.putInt("T&C",2);
                            break;
                        // Any position past 2 maps to 3, so the fourth title and any title added
                        // later open the last page.
                        default:
                            bundle.putInt("T&C",3);
                    }
                    Fragment fragment = new TermsofUse();
                    fragment.setArguments(bundle);
                    transaction.replace(R.id.fragment_area,fragment);
                    // Adding to the back stack lets Back return to this list instead of leaving
                    // the container without it.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            return view;
        }
    }
}
