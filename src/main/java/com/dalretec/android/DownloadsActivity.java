/*
 * Loads every stored download on RabbitRoomDatabase.executor, joins each with its content and
 * episode rows to build a display row, then hands both lists to the UI thread at once. items feeds
 * DownloadAdapter and downloads keeps the matching entities, so a row's adapter position maps
 * straight to an entity; delete keeps the two lists aligned.
 */
package com.dalretec.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalretec.android.adapters.DownloadAdapter;
import com.dalretec.android.database.RabbitRoomDatabase;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entity.DownloadEntity;
import com.dalretec.android.entity.EpisodesEntity;
import com.dalretec.android.models.DownloadCotentData;
import com.dalretec.android.prefs.RabbitGlobalPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded episodes, one DownloadAdapter row each: a tap plays the encrypted file offline in
 * LandscapePlayerActivity, a long press deletes the file and its row.
 */
public class DownloadsActivity extends AppCompatActivity {

    /**
     * The same index in items and downloads always means the same download; every change is made
     * to both together.
     */
    public final ArrayList<DownloadCotentData> items = new ArrayList<>();
    public final List<DownloadEntity> downloads = new ArrayList<>();
    public DownloadAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        recyclerView = findViewById(R.id.downloads_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadAdapter(items, this);
        recyclerView.setAdapter(adapter);
        // Listeners are attached to each row view as it attaches, and the position is looked up at
        // click time, so it stays correct after earlier rows are removed.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> play(downloads.get(recyclerView.getChildAdapterPosition(v))));
                view.setOnLongClickListener(v -> {
                    delete(recyclerView.getChildAdapterPosition(v));
                    return true;
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        // Room answers off the main thread; the rows are shown on it.
        RabbitRoomDatabase db = RabbitRoomDatabase.getDatabase(this);
        // Read on the main thread before the background job; each poster URL is this prefix
        // followed by the episode's landscapePosterId.
        String cdn = RabbitGlobalPreference.getInstance(this).getCdnURL();
        RabbitRoomDatabase.executor.execute(() -> {
            List<DownloadEntity> found = db.downloadDao().getAllDownloads();
            List<DownloadCotentData> rows = new ArrayList<>();
            for (DownloadEntity download : found) {
                // Two extra lookups per download: the title comes from the content row, the
                // episode name and poster from the episode row.
                ContentEntity content = db.contentsDao().findById(download.contentid);
                EpisodesEntity episode = db.episodeDao().findById(download.episodeid);
                rows.add(new DownloadCotentData(content.title, Formatter.formatShortFileSize(this, download.downloadFileSize),
                        download.downloadedStatus, null, download.quality, episode.name, cdn + episode.landscapePosterId));
            }
            // Both lists are filled only here on the UI thread, so the adapter never sees a
            // half-built list.
            runOnUiThread(() -> {
                downloads.addAll(found);
                items.addAll(rows);
                adapter.notifyDataSetChanged();
            });
        });
    }

    public void play(DownloadEntity download) {
        Intent intent = new Intent(this, LandscapePlayerActivity.class);
        intent.putExtra("uri", download.filename);
        intent.putExtra("isEncrypted", true);
        startActivity(intent);
    }

    public void delete(int position) {
        // The entity is taken before the row is dropped, so its file path and key are still at
        // hand for the deletes below.
        DownloadEntity download = downloads.remove(position);
        // The adapter holds the list itself, so it is told of the removal.
        items.remove(position);
        adapter.notifyItemRemoved(position);
        new File(download.filename).delete();
        // The Room delete matches on the _id key and runs on the executor, since Room rejects
        // main-thread queries by default.
        RabbitRoomDatabase.executor.execute(() -> RabbitRoomDatabase.getDatabase(this).downloadDao().delete(download));
    }
}
