/*
 * Lists the apps that can handle a share intent, showing each ResolveInfo's icon and label in a
 * social_share row. Rows are recycled through convertView, with a tag that holds the views already
 * looked up, so inflation and findViewById run only for new rows.
 */
package com.dalretec.android.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretec.android.R;

import java.util.ArrayList;

public class ShareIntentListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<ResolveInfo> resolveInfos;
    public PackageManager packageManager;
    /**
     * A shared field that each getView call reassigns; it only carries the current row's views
     * from the branch to the two setters below.
     */
    public ShareViewHolder holder;

    public ShareIntentListAdapter(Context context, PackageManager packageManager, ArrayList<ResolveInfo> resolveInfos) {
        this.packageManager = packageManager;
        this.inflater = LayoutInflater.from(context);
        this.resolveInfos = resolveInfos;
    }

    @Override
    public int getCount() {
        return resolveInfos.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResolveInfo info = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.social_share, parent, false);

            holder = new ShareViewHolder();
            holder.name = convertView.findViewById(R.id.shareName);
            holder.image = convertView.findViewById(R.id.shareImage);
            convertView.setTag(holder);
        } else {
            holder = (ShareViewHolder) convertView.getTag();
        }
        // The icon and label are loaded from the PackageManager on every bind and are not cached.
        holder.image.setImageDrawable(info.loadIcon(packageManager));
        holder.name.setText(info.loadLabel(packageManager));
        return convertView;
    }

    public class ShareViewHolder {
        public TextView name;
        public ImageView image;
    }

    @Override
    public ResolveInfo getItem(int position) {
        return resolveInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }
}
