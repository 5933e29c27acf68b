/*
 * Builds the home screen as a vertical list of category rows, each row a horizontal, snapping list
 * of posters. setContentList files each content under both its popularity and its main genre, so
 * one item can appear in two rows. It then puts the fixed rows first in the key order and
 * refreshes. onBindViewHolder pairs categoryKeys with contentsByCategory and gives each row a new
 * SingleListDataAdapter, while WatchVideoListDataAdapter shows continue-watching entries with the
 * same item layout. A tap in either inner adapter logs a SELECT_CONTENT analytics event and opens
 * ContentDetailActivity with the entity under the "content" extra.
 */
package com.dalretec.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalretec.android.ContentDetailActivity;
import com.dalretec.android.GlideHelper;
import com.dalretec.android.R;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entitymodel.ContinuneWatchingSeason;
import com.dalretec.android.fragments.AgeRestrictionFragment;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.prefs.RabbitGlobalPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragmentMainRecycleViewAdapter extends RecyclerView.Adapter<HomeFragmentMainRecycleViewAdapter.CategoryViewHolder> {

    /**
     * Maps a row title to its items. Its key set and categoryKeys must hold the same keys, because
     * getItemCount counts the map while binding indexes the list.
     */
    public HashMap<String, ArrayList<ContentEntity>> contentsByCategory;
    public ArrayList<String> categoryKeys = new ArrayList<>();
    /**
     * The activity this adapter was built with. Each adapter keeps its own, so a destroyed
     * activity is not held past its adapter.
     */
    public Context context;

    public HomeFragmentMainRecycleViewAdapter(Context context) {
        this.context = context;
        this.contentsByCategory = new HashMap<>();
        this.categoryKeys = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return contentsByCategory.size();
    }

    /**
     * Entries are appended to lists already in the map, so items from an earlier call stay. An
     * entity with neither a popularity nor a mainGenre is skipped.
     */
    public void setContentList(List<ContentEntity> contentList) {

        String category;

        for (ContentEntity contentEntity : contentList) {
            // Popularity and genre share one map, so a popularity value equal to a genre name
            // falls into the same row.
            category = contentEntity.popularity;
            if (category != null) {
                if (contentsByCategory.containsKey(category)) {
                    contentsByCategory.get(contentEntity.popularity).add(contentEntity);
                } else {
                    ArrayList<ContentEntity> list = new ArrayList<>();
                    list.add(contentEntity);
                    contentsByCategory.put(contentEntity.popularity, list);
                }
            }

            String genre = contentEntity.mainGenre;
            if (genre != null) {
                if (contentsByCategory.containsKey(genre)) {
                    contentsByCategory.get(contentEntity.mainGenre).add(contentEntity);
                } else {
                    ArrayList<ContentEntity> list = new ArrayList<>();
                    list.add(contentEntity);
                    contentsByCategory.put(contentEntity.mainGenre, list);
                }
            }

        }

        // The key list is rebuilt from the map so its size matches getItemCount. Its starting
        // order is the HashMap's, which is not defined.
        categoryKeys = new ArrayList<>(contentsByCategory.keySet());

        // The calls run in this order so that earlier placements hold. With keys [Action, Drama,
        // Rabbit Original, Comedy], the first call gives [Rabbit Original, Action, Drama, Comedy]
        // and the second gives [Rabbit Original, Drama, Action, Comedy]. A missing Suspense leaves
        // the list unchanged.
        sortlist("Rabbit Original", 0);
        sortlist("Drama", 1);
        sortlist("Suspense", 2);
        notifyDataSetChanged();

    }

    /**
     * Moves item to itemPosition if present; an absent item leaves the list unchanged. When fewer
     * rows remain after removal, e.g. "Drama" is the only row, it goes to the end instead.
     */
    public void sortlist(String item, int itemPosition) {
        if (categoryKeys.contains(item)) {
            categoryKeys.remove(item);
            // The position is clamped to the size after removal, which keeps add from throwing
            // IndexOutOfBoundsException.
            categoryKeys.add(Math.min(itemPosition, categoryKeys.size()), item);
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_item, parent, false);
        CategoryViewHolder categoryViewHolder = new CategoryViewHolder(view);
        return categoryViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // The position indexes categoryKeys, so rows appear in the order sortlist produced.
        final String category = categoryKeys.get(position);
        ArrayList<ContentEntity> singleList = contentsByCategory.get(category);
        holder.title.setText(category);
        // A new inner adapter is made on each bind, so a recycled row never keeps another
        // category's items.
        SingleListDataAdapter itemListDataAdapter = new SingleListDataAdapter(singleList, context);
        holder.contentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.contentList.setAdapter(itemListDataAdapter);

    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView contentList;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.Show_categories_txt);
            contentList = itemView.findViewById(R.id.shows_categories_content);
            // Attached once per holder because attaching a SnapHelper to a RecyclerView that
            // already has a fling listener throws IllegalStateException. Doing this in bind would
            // hit that exception when a holder is reused.
            SnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(contentList);
        }
    }

    /**
     * Uses the raw adapter type, so onBindViewHolder casts the holder that onCreateViewHolder
     * created.
     */
    public static class SingleListDataAdapter extends RecyclerView.Adapter {
        public ArrayList<ContentEntity> items;
        public Context context;

        public SingleListDataAdapter(ArrayList<ContentEntity> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_item_1, parent, false);
            SingleItemListHolder singleItemListHolder = new SingleItemListHolder(view);
            return singleItemListHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SingleItemListHolder singleItemListHolder = (SingleItemListHolder) holder;
            ContentEntity item = items.get(position);
            singleItemListHolder.title.setText(item.title);
            // The poster URL is the CDN base from global preferences joined directly to the poster
            // id, with no separator added.
            GlideHelper.getInstance().load(context, singleItemListHolder.thumb, RabbitGlobalPreference.getInstance(context).getCdnURL() + item.portraitPosterId, 10);
        }


        public class SingleItemListHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView thumb;

            public SingleItemListHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                thumb = itemView.findViewById(R.id.img_shows_thumb);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // NO_POSITION comes back while the item is being removed or when the data
                        // changed before the next layout; the tap is then ignored instead of
                        // indexing a stale list.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Starts the activity from this adapter's own context.
                            loadContents(context, items.get(position));
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows continue-watching entries. Each entry wraps a ContentEntity, which supplies the title,
     * the poster and the extra passed on a tap.
     */
    public static class WatchVideoListDataAdapter extends RecyclerView.Adapter<WatchVideoListDataAdapter.WatchVideoList> {
        public List<ContinuneWatchingSeason> items;
        public Context context;

        public WatchVideoListDataAdapter(List<ContinuneWatchingSeason> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Keeps the given list itself rather than a copy, then redraws every row.
         */
        public void setWatchList(List<ContinuneWatchingSeason> watchContentSession) {
            this.items = watchContentSession;
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull WatchVideoList holder, int position) {
            ContinuneWatchingSeason item = items.get(position);
            holder.title.setText(item.contentEntity.title);
            GlideHelper.getInstance().load(context, holder.thumb, RabbitGlobalPreference.getInstance(context).getCdnURL() + item.contentEntity.portraitPosterId, 10);
        }


        @NonNull
        @Override
        public WatchVideoList onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_item_1, parent, false);
            WatchVideoList watchVideoList = new WatchVideoList(view);
            return watchVideoList;
        }

        public class WatchVideoList extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView thumb;

            public WatchVideoList(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                thumb = itemView.findViewById(R.id.img_shows_thumb);


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Same steps as loadContents, applied to the wrapped entity.
                            ContinuneWatchingSeason item = items.get(position);
                            Bundle params = new Bundle();
                            // String concatenation turns the type into text for the bundle.
                            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "" + item.contentEntity.type);
                            params.putString(FirebaseAnalytics.Param.ITEM_ID, item.contentEntity.id);
                            params.putString(FirebaseAnalytics.Param.ITEM_NAME, item.contentEntity.title);
                            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "content");

                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                            Intent intent = new Intent(context, ContentDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("content", item.contentEntity);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
    }


    /**
     * The context must be an AppCompatActivity, or the cast throws ClassCastException.
     */
    public void showBottomSheetAgeDialog() {
        AgeRestrictionFragment bottomSheetConsentFragment = new AgeRestrictionFragment();
        bottomSheetConsentFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "AgeRestriction");
    }

    /**
     * Reads the stored age restriction and returns true for 18 or more, so 17 gives false and 21
     * gives true. The value is also written to the log.
     */
    public boolean isUser18plus() {
        int ageRestriction = AppSettingGlobalPreference.getInstance(context).getRabbitAgeRestrict();
        Log.i("TAG", "isUser18plus:--- " + ageRestriction);
        if (ageRestriction >= 18) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logs the selection and opens the detail screen for one entity. The entity travels as a
     * Serializable extra under "content", so ContentEntity and its fields must stay serializable.
     */
    public static void loadContents(Context context, ContentEntity contentEntity) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "" + contentEntity.type);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, contentEntity.id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, contentEntity.title);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "content");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        Intent intent = new Intent(context, ContentDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", contentEntity);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }
}
