/*
 * Binds a list of download entries into RecyclerView rows, one row per element of the list handed
 * to the constructor. Each row shows the show image through GlideHelper, the title,
 * bullet-prefixed size, part and status text, and a status title beside a fixed icon. The holder
 * looks up its views once, so binding only sets values.
 */
package com.dalretec.android.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalretec.android.GlideHelper;
import com.dalretec.android.R;
import com.dalretec.android.models.DownloadCotentData;

import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.downloadCotentDataArrayListListHolder> {

    /**
     * Held by reference, not copied; changes to this list appear only after a notify call on the
     * adapter.
     */
    public ArrayList<DownloadCotentData> items;
    public Context context;

    public DownloadAdapter(ArrayList<DownloadCotentData> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public downloadCotentDataArrayListListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.download_content_layout, parent, false);
        downloadCotentDataArrayListListHolder holder = new downloadCotentDataArrayListListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final DownloadAdapter.downloadCotentDataArrayListListHolder holder, final int position) {
        final DownloadCotentData downloadCotentData = items.get(position);
        GlideHelper.getInstance().load(context, holder.image, downloadCotentData.getDownloadshowImageUrl(), 10);
        // Html.fromHtml turns the entity into a bullet, and concatenating with + turns the result
        // into a plain String, so a size of "120 MB" shows as the bullet, two spaces, then "120
        // MB".
        holder.size.setText(Html.fromHtml("&#8226;  ") + downloadCotentData.getDownloadSize());
        holder.part.setText(Html.fromHtml("&#8226;  ") + downloadCotentData.getDownloadContentPart());
        holder.title.setText(downloadCotentData.getDownloadShowTitle());
        holder.status.setText(Html.fromHtml("&#8226;  ") + downloadCotentData.getDownloadStatus());
        // The icon is set to the same drawable for every row, whatever the status.
        holder.progressIcon.setImageResource(R.drawable.ic_notifications_black_24dp);
        holder.iconTitleStatus.setText(downloadCotentData.getDownloadIconTitleStatus());
    }

    public class downloadCotentDataArrayListListHolder extends RecyclerView.ViewHolder {

        public TextView title, part, size, status, iconTitleStatus;
        public ImageView progressIcon, image;

        public downloadCotentDataArrayListListHolder(@NonNull View itemView) {
            super(itemView);

            // These lookups run once per holder, so onBindViewHolder never calls findViewById.
            title = itemView.findViewById(R.id.download_content_title);
            part = itemView.findViewById(R.id.download_content_part);
            size = itemView.findViewById(R.id.download_content_Dsize);
            status = itemView.findViewById(R.id.download_content_Status);
            progressIcon = itemView.findViewById(R.id.download_progress_icon_status);
            iconTitleStatus = itemView.findViewById(R.id.download_progress_icon_title_status);
            image = itemView.findViewById(R.id.download_content_Image);

        }
    }
}
