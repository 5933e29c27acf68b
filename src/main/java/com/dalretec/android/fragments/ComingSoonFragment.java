/*
 * Lists upcoming titles in a RecyclerView. onCreateView attaches ComingSoonAdapter over
 * upcomingList and requests api/v2.0/getUpcoming, and processResponse sorts the returned titles by
 * release date and swaps them into the adapter. The scroll position is saved to a static Bundle on
 * pause and restored on resume. The adapter builds each row's date label by comparing release_date
 * with midnight timestamps from Utils, and it wires the play and share buttons to callback
 * listeners.
 */
package com.dalretec.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalretec.android.GlideHelper;
import com.dalretec.android.R;
import com.dalretec.android.authentication.NetworkFragment;
import com.dalretec.android.models.BaseResponse;
import com.dalretec.android.models.UpcomingResponse;
import com.dalretec.android.models.UpcomingResponse.UpcomingEntertainment;
import com.dalretec.android.prefs.RabbitGlobalPreference;
import com.dalretec.android.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.ui.callback.PlayTrailerClickListener;
import app.ui.callback.ShareClickListener;

public class ComingSoonFragment extends NetworkFragment {

  public static final String TAG = ComingSoonFragment.class.getSimpleName();
  public RecyclerView recyclerView;
  /**
   * Because this Bundle is static, it outlives any one fragment instance. A newly created instance
   * restores whatever scroll position the last paused instance saved.
   */
  public static Bundle savedRecyclerState;
  /**
   * The adapter is given this same list object, so adapter.items and upcomingList are one list,
   * and clearing one clears the other.
   */
  public List<UpcomingEntertainment> upcomingList = new ArrayList<>();
  public ComingSoonAdapter adapter = null;
  public RabbitGlobalPreference preference = null;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    preference = RabbitGlobalPreference.getInstance(mActivity);
    preference.load();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_coming_soon, parent, false);

    initializeProgressBar(view);

    recyclerView = view.findViewById(R.id.upcoming_contents_recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    adapter = new ComingSoonAdapter(mActivity, upcomingList);
    recyclerView.setAdapter(adapter);

    // A request is sent each time the view is created, and processResponse replaces the items
    // with what comes back.
    getServerData(0, "api/v2.0/getUpcoming", null, new HashMap<>(), UpcomingResponse.class, new ResponseListener<>(), new ErrorListener());
    return view;
  }

  @Override public void onPause() {
    super.onPause();
    // A fresh Bundle is created on each pause, so only the latest scroll state is kept.
    savedRecyclerState = new Bundle();
    Parcelable recyclerstate = recyclerView.getLayoutManager().onSaveInstanceState();
    savedRecyclerState.putParcelable("recycler_state", recyclerstate);
  }

  @Override public void onResume() {
    super.onResume();
    Bundle bundle = savedRecyclerState;
    // The Bundle stays null until the first pause, so the first resume restores nothing.
    if (bundle != null) {
      Parcelable recyclerstate = bundle.getParcelable("recycler_state");
      recyclerView.getLayoutManager().onRestoreInstanceState(recyclerstate);
    }
  }

  @Override public void processResponse(BaseResponse response) {
    UpcomingResponse upcomingResponse = (UpcomingResponse) response;
    Log.d(TAG, "response" + response.toString());
    // Only result code 1950 with a non-empty list changes the display. Any other code, a null list
    // or an empty list leaves the current items in place.
    if (upcomingResponse.code == 1950) {
      List<UpcomingEntertainment> resultList = upcomingResponse.upcomingEntertainments;
      if (resultList != null && resultList.size() > 0) {
        // Ascending by release_date. An entry whose date is 0 (no date yet) comes after every
        // dated one.
        Collections.sort(resultList, (entertainment1, entertainment2) -> {
          // Worked example: release dates 0, 500 and 200 sort to 200, 500, 0. Boolean.compare puts
          // false (dated) before true (undated), and two undated entries compare as equal.
          if (entertainment1.release_date == 0L || entertainment2.release_date == 0L) {
            return Boolean.compare(entertainment1.release_date == 0L, entertainment2.release_date == 0L);
          }
          return Long.compare(entertainment1.release_date, entertainment2.release_date);
        });
        // Results replace the existing items, so a view created again lists each title once.
        adapter.items.clear();
        adapter.items.addAll(resultList);
        adapter.notifyDataSetChanged();
      }
    }
  }

  public static final class ComingSoonAdapter extends RecyclerView.Adapter {
    public Context context = null;
    public List<UpcomingEntertainment> items = null;

    public ComingSoonAdapter(Context context, List<UpcomingEntertainment> items) {
      this.context = context;
      this.items = items;
      Dialog dialog = new Dialog(this.context);
    }

    @Override public int getItemCount() {
      return items.size();
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder root, int position) {
      ModelViewHolder holder = (ModelViewHolder) root;
      UpcomingEntertainment entertainment = items.get(position);
      // The poster URL is the CDN base from preferences with landscape_poster_id appended
      // directly.
      GlideHelper.getInstance().load(context, holder.poster,
          RabbitGlobalPreference.getInstance(context).getCdnURL() + entertainment.landscape_poster_id, 30);
      holder.title.setText(entertainment.title);

      // The text starts as part_name and the branches below append a suffix, except a zero release
      // date, which replaces the whole text with the coming-soon string.
      holder.date.setText(entertainment.part_name);

      if (entertainment.release_date == 0) {
        holder.date.setText(context.getString(R.string.coming_soon));
      } else if (entertainment.release_date < Utils.getTodymidnightTimeStamp()) {
        holder.date.append(" Today");
      } else if (entertainment.release_date >= Utils.getTodymidnightTimeStamp() && entertainment.release_date < Utils.getTomorrowsMidNightTimstamp()) {
        holder.date.append(" Tomorrow");
      } else if (entertainment.release_date >= Utils.getTomorrowsMidNightTimstamp() && entertainment.release_date < Utils.getSevenDaysMidNightTimstamp()) {
        // DateFormat.format accepts a Number as epoch milliseconds, so release_date is formatted
        // directly. "EEEE" gives the full weekday name in the default locale, for example "Season
        // 2 Friday".
        SimpleDateFormat mTimeformat = new SimpleDateFormat("EEEE");
        String displayday = mTimeformat.format(entertainment.release_date);
        holder.date.append(" " + displayday);
      } else {
        SimpleDateFormat mTimeformat = new SimpleDateFormat("MMMM");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        String month = mTimeformat.format(entertainment.release_date);
        String day = dayFormat.format(entertainment.release_date);
        // The day comes before the month, and the day is zero-padded, for example "Season 2 05
        // March".
        holder.date.append(" " + day + " " + month);
      }

      holder.description.setText(entertainment.description);

      holder.playButton.setOnClickListener(new PlayTrailerClickListener(this, entertainment));

      // The play button is hidden when the mobile URL contains "test.m3u8". INVISIBLE keeps the
      // button's space in the layout.
      if (entertainment.mediaURL.mobile.contains("test.m3u8")) {
        holder.playButton.setVisibility(View.INVISIBLE);
      } else {
        holder.playButton.setVisibility(View.VISIBLE);
      }

      // The share button carries the title's id as its tag.
      holder.shareButton.setTag(entertainment.id);
      holder.shareButton.setOnClickListener(new ShareClickListener(this, entertainment));
    }

    /**
     * Each row is inflated from layout_upcoming_contents and wrapped in a ModelViewHolder, which
     * onBindViewHolder casts back.
     */
    @Override @NonNull public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_upcoming_contents, parent, false);
      return new ModelViewHolder(itemView);
    }

    public class ModelViewHolder extends RecyclerView.ViewHolder {
      public ImageView poster, shareButton;
      public TextView date;
      public ImageView playButton;
      public TextView title, description;

      public ModelViewHolder(@NonNull View itemView) {
        super(itemView);
        poster = itemView.findViewById(R.id.imageView_UpcomingShow);
        title = itemView.findViewById(R.id.txt_upcomingShowTitle);
        date = itemView.findViewById(R.id.txt_upcomingShowDate);
        description = itemView.findViewById(R.id.txt_upcomingShowDescription);
        shareButton = itemView.findViewById(R.id.imageViewShare);
        playButton = itemView.findViewById(R.id.btnPlay);
      }
    }
  }
}
