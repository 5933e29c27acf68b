/*
 * Shows search results as poster-and-title rows and opens the detail screen for a tapped result.
 * setContentList copies new results into the list given to the constructor and redraws. Binding
 * loads the CDN poster through Glide with rounded corners. A tap logs a SELECT_CONTENT analytics
 * event and starts ContentDetailActivity with FLAG_ACTIVITY_CLEAR_TOP and the entity under
 * "content".
 */
package com.dalretec.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalretec.android.ContentDetailActivity;
import com.dalretec.android.R;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.prefs.RabbitGlobalPreference;

import java.util.ArrayList;
import java.util.List;

public class SearchShowAdapter extends RecyclerView.Adapter<SearchShowAdapter.comingSoonModelDataArrayListHolder> {

    /**
     * This is the constructor's list itself. setContentList changes it in place, so a caller
     * holding that list sees the new results too.
     */
    public ArrayList<ContentEntity> items;
    public Context context;
    /**
     * Corner radius in pixels, passed to Glide's RoundedCorners.
     */
    public int radius = 10;

    public SearchShowAdapter(ArrayList<ContentEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setContentList(List<ContentEntity> contentSession) {
        // The clear runs before addAll, so passing items itself would leave the list empty.
        this.items.clear();
        this.items.addAll(contentSession);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public comingSoonModelDataArrayListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.seach_content_layout, parent, false);
        comingSoonModelDataArrayListHolder holder = new comingSoonModelDataArrayListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull comingSoonModelDataArrayListHolder holder, int position) {
        ContentEntity contentEntity = items.get(position);
        // The poster URL is the CDN base joined directly to the poster id.
        Glide.with(context).load(RabbitGlobalPreference.getInstance(context).getCdnURL() + contentEntity.portraitPosterId).fitCenter().transform(new RoundedCorners(radius)).into(holder.poster);
        holder.title.setText(contentEntity.title);
    }

    public class comingSoonModelDataArrayListHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView poster;

        public comingSoonModelDataArrayListHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_searchShowTitle);
            poster = itemView.findViewById(R.id.imageView_searchShow);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION comes back during removal or before a pending layout; the tap is
                    // then ignored instead of indexing a stale list.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        ContentEntity contentEntity = items.get(position);
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "" + contentEntity.type);
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, contentEntity.id);
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, contentEntity.title);
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "content");

                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(SearchShowAdapter.this.context);
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                        Intent intent = new Intent(SearchShowAdapter.this.context, ContentDetailActivity.class);
                        // With CLEAR_TOP, if a ContentDetailActivity is already in the task, the
                        // activities above it are finished. In standard launch mode that instance
                        // is then recreated with this intent rather than a new screen being
                        // stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        // Serializable extra under "content", the same key the home adapters use.
                        bundle.putSerializable("content", contentEntity);
                        intent.putExtras(bundle);
                        SearchShowAdapter.this.context.startActivity(intent);
                    }
                }
            });
        }
    }
}
