/*
 * Builds the home screen: a poster slider that moves on by itself, with dot markers, a horizontal
 * continue-watching row and a main vertical list, all backed by public lists and adapters that the
 * observers built with this fragment can reach. onCreateView wires the views and adapters and asks
 * the server for the home contents, and processResponse inserts the main-content reply into the
 * application's repository. onActivityCreated registers three ContentViewModel observers and, when
 * a user id is stored and the throttle allows, asks the server whether the subscription is still
 * valid. Subscription replies update the preferences and, when the subscription has expired, post
 * a notification. The slider timer runs only between onStart and onStop, and the main list's
 * scroll state is kept in a static bundle.
 */
package com.dalretec.android.fragments;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalretec.android.ContentDetailActivity;
import com.dalretec.android.MoreOptionsActivity;
import com.dalretec.android.R;
import com.dalretec.android.RabbitApplication;
import com.dalretec.android.adapters.HomeFragmentMainRecycleViewAdapter;
import com.dalretec.android.authentication.NetworkFragment;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entity.WatchEntity;
import com.dalretec.android.entitymodel.ContinuneWatchingSeason;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.models.MainContentResponse;
import com.dalretec.android.models.UserValidResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;
import com.dalretec.android.viewmodels.ContentViewModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.callback.HomeDotsObserver;
import app.ui.callback.HomeSliderObserver;
import app.ui.callback.WatchListObserver;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends NetworkFragment {

    /**
     * Static, so it outlives this fragment instance and is shared by every HomeFragment; onPause
     * overwrites it and onResume reads it back.
     */
    public static Bundle savedRecyclerState;
    public RecyclerView mainRecyclerView;

    public RecyclerView watchRecyclerView;

    public HomeFragmentMainRecycleViewAdapter mainAdapter;

    public HomeFragmentMainRecycleViewAdapter.WatchVideoListDataAdapter watchAdapter;

    public TextView[] dots;

    public SliderAdapter sliderAdapter;
    public LinearLayout dotLayout;
    public ViewPager viewPager;
    public TextView label;

    public List<ContentEntity> allContents = new ArrayList<>();
    public int allContentsCount = allContents.size();

    /**
     * Created in onCreate on the activity's main looper, so slideRunnable runs on the UI thread,
     * where the ViewPager may be changed.
     */
    public Handler handler = null;

    public List<ContinuneWatchingSeason> continueWatchingSeasons = new ArrayList<>();

    /**
     * sliderAdapter keeps this same list reference, so the list must be changed in place, not
     * replaced, for the slider to see new items.
     */
    public List<ContentEntity> sliderContents = new ArrayList<>();

    public List<ContentEntity> pendingContents = new ArrayList<>();
    public int pendingContentsCount = pendingContents.size();

    // Advances the slider every five seconds, wrapping back to the first page.
    public Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {

            // With three slides, page 2 wraps to 0 and page 0 moves to 1; the true flag animates
            // the move.
            viewPager.setCurrentItem(viewPager.getCurrentItem() == sliderContents.size() - 1 ? 0 : viewPager.getCurrentItem() + 1, true);
            // Posting itself again keeps the cycle going until onStop removes the pending post.
            handler.postDelayed(slideRunnable, 5000);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment, so it is kept across configuration changes
        // while the fragment lives. The observers live as long as the view, so a view made again
        // registers them afresh instead of adding to the old ones.
        ContentViewModel viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        viewModel.getAllContents().observe(getViewLifecycleOwner(), new HomeSliderObserver(this));
        long lastFetchedTime = mRabbitPreference.getLastSusbcriptionFetched();
        String userId = mRabbitPreference.getUserId();
        // Runs only when a user id is stored and Utils.isSubscriptionfetchNeeded judges the stored
        // fetch time due; a reply with data stores a new fetch time in processResponse.
        if (userId != null && Utils.isSubscriptionfetchNeeded(lastFetchedTime)) {
            HashMap<String, String> headerMap = new HashMap<>();
            JSONObject changeRequest = new JSONObject();
            try {
                // A JSONException can only come from the put on changeRequest, and if it is thrown
                // no request is sent.
                changeRequest.put("userId", userId);
                headerMap.put("accesstoken", RabbitGlobalPreference.getInstance(mActivity).getAccessTokem());
                getServerData(1, "api/v2.0/isValid", changeRequest, headerMap, UserValidResponse.class, new ResponseListener<>(), new ErrorListener());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        viewModel.getAllContinuneWatchingTitle().observe(getViewLifecycleOwner(), new WatchListObserver(this));
        viewModel.getmPrimotionPoster().observe(getViewLifecycleOwner(), new HomeDotsObserver(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on mActivity from NetworkFragment being set before onCreate runs; the handler
        // lasts as long as the fragment, across new views.
        handler = new Handler(mActivity.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        initializeProgressBar(v);
        viewPager = v.findViewById(R.id.view_pager);

        dotLayout = v.findViewById(R.id.dotLayout);
        // The adapter reads sliderContents directly, so items added to that list show once the
        // adapter is notified.
        sliderAdapter = new SliderAdapter(sliderContents, mActivity);
        viewPager.setAdapter(sliderAdapter);
        LinearLayout linearLayout = v.findViewById(R.id.linear_layout_lbl);

        mainRecyclerView = v.findViewById(R.id.main_recylerview);
        mainAdapter = new HomeFragmentMainRecycleViewAdapter(mActivity);
        // The new adapter starts empty, so HomeSliderObserver hands it the whole list again.
        allContentsCount = 0;
        mainRecyclerView.setAdapter(mainAdapter);

        watchRecyclerView = v.findViewById(R.id.watch_recylerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        watchRecyclerView.setLayoutManager(linearLayoutManager);
        watchAdapter = new HomeFragmentMainRecycleViewAdapter.WatchVideoListDataAdapter(continueWatchingSeasons, mActivity);
        watchRecyclerView.setAdapter(watchAdapter);

        label = v.findViewById(R.id.mLabel);
        WatchEntity watchEntity = new WatchEntity();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // dots is filled outside this listener and must hold at least
                // sliderContents.size() entries; every dot turns grey, then the selected page's
                // dot turns white.
                for (int position = 0; position < sliderContents.size();position++) {
                    dots[position].setTextColor(Color.parseColor("#a9b4bb"));
                }
                if (dots.length > 0)
                dots[i].setTextColor(Color.parseColor("#ffffff"));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // MessageFormat puts both string arguments into the path unchanged; the reply comes back
        // through processResponse.
        getServerData(0, MessageFormat.format("api/v2.0/getContent/menu/{0}/genre/{1}", "1001", "5"), null, new HashMap<String, String>(), MainContentResponse.class, new ResponseListener<>(), new ErrorListener());

        return v;
    }

    // Keeps the main list's scroll position across pause and resume.
    @Override
    public void onPause() {
        super.onPause();
        // A new Bundle is made on each pause, so only the latest scroll state is kept.
        savedRecyclerState = new Bundle();
        Parcelable listState = mainRecyclerView.getLayoutManager().onSaveInstanceState();
        savedRecyclerState.putParcelable("recycler_state", listState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // This is null until the first pause, so the first resume has nothing to restore.
        if (savedRecyclerState != null) {
            Parcelable listState = savedRecyclerState.getParcelable("recycler_state");
            mainRecyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start schedules the first slide after five seconds; onStop removes it, so the
        // slider stops moving once the fragment is stopped.
        handler.postDelayed(slideRunnable, 5000);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler.hasCallbacks(slideRunnable)) {
            handler.removeCallbacks(slideRunnable);
        }
    }

    /**
     * A pager adapter whose page keys are the inflated page views themselves; it reads the list it
     * was given by reference.
     */
    public static class SliderAdapter extends PagerAdapter {

        public LayoutInflater inflater;
        public List<ContentEntity> contents;
        public Context context;

        public SliderAdapter(List<ContentEntity> contents, Context context) {
            this.contents = contents;
            this.context = context;
        }

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view as its key, so comparing by identity matches a
            // key to its view.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ContentEntity content = contents.get(position);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = inflater.inflate(R.layout.slider_1, container, false);
            ImageView imageView = v.findViewById(R.id.imageView);
            // The image URL is the CDN base from preferences with landscapePosterId appended
            // directly, with no separator added.
            Glide.with(context).load(RabbitGlobalPreference.getInstance(context).getCdnURL()+content.landscapePosterId).into(imageView);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Logs a select_content analytics event with the content type as text, its id
                    // and its title, then opens the detail screen, which gets the whole entity
                    // serialized under the key content.
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, ""+content.type);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, content.id);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, content.title);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "content");
                    FirebaseAnalytics.getInstance(context).logEvent("select_content",bundle);
                    Intent intent = new Intent(context, ContentDetailActivity.class);
                    Bundle intentBundle = new Bundle();
                    intentBundle.putSerializable("content", content);
                    intent.putExtras(intentBundle);
                    context.startActivity(intent);
                }
            });

            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key is the view added in instantiateItem, so removing it undoes that addView.
            container.removeView((View) object);
        }


    }

    // 900: main content, 1601: subscription details, 1602: subscription expired.
    @Override
    public void processResponse(BaseResponse response) {
        int requestCode = response.code;
        switch (requestCode) {
            case 900: {
                MainContentResponse contentResponse = (MainContentResponse) response;
                RabbitApplication rabbitApplication = (RabbitApplication) mActivity.getApplication();
                // This case only stores the contents and updates no view itself.
                rabbitApplication.getRepository().insert(contentResponse.contents);
                break;
            }
            case 1601: {
                UserValidResponse.UserValidData userValidData = ((UserValidResponse) response).userValidData;
                // When the data block is null nothing is stored and the last fetch time stays as
                // it was, so the next check may ask the server again.
                if (userValidData != null) {
                    String subscriptionType = userValidData.userType;
                    long subEndDate = userValidData.endDate;
                    mRabbitPreference.setSubscriptionType(subscriptionType);
                    mRabbitPreference.setSubscriptionEndDate(subEndDate);
                    // Storing the fetch time resets the throttle that onActivityCreated checks.
                    mRabbitPreference.setLastSusbcriptionFetched(System.currentTimeMillis());
                }
                break;
            }
            case 1602: {
                UserValidResponse.UserValidData userValidData = ((UserValidResponse) response).userValidData;
                if (userValidData != null) {
                    String subscriptionType = userValidData.userType;
                    long subEndDate = userValidData.endDate;
                    mRabbitPreference.setSubscriptionType(subscriptionType);
                    mRabbitPreference.setSubscriptionEndDate(subEndDate);
                    mRabbitPreference.setLastSusbcriptionFetched(System.currentTimeMillis());
                    // Does the same preference updates as 1601, then posts a notification whose
                    // tap opens MoreOptionsActivity with the subscribe action.
                    Intent intent = new Intent(mActivity, MoreOptionsActivity.class);
                    intent.putExtra("action", MoreOptionFragment.MoreItemModel.ACTION_SUBSCRIBE);
                    PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0, intent, 0);
                    String appName = getString(R.string.app_name);
                    Utils.showNotification(mActivity, "channel_Subscription", 51, appName, "Subscription Expired",
                            "Your subscription expired, please subscribe to enjoy latest movies and webseries from Streamora",
                            pendingIntent);
                }
                break;
            }
            default:
                break;
        }
    }
}
