/*
 * Room data-access interface for the continue-watching list. The list is read newest first with
 * its related seasons, and its size is counted reactively. Callers can fetch the oldest entry to
 * remove it.
 */
package com.dalretec.android.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.dalretec.android.entity.WatchEntity;
import com.dalretec.android.entitymodel.ContinuneWatchingSeason;

import java.util.List;

@Dao
public interface WatchDao {
    @Transaction
    @Query("SELECT * from WatchEntity ORDER BY date DESC")
    public LiveData<List<ContinuneWatchingSeason>> getAllContinuneWatchingTitle();


    /**
     * COUNT(contentid) skips rows whose contentid is NULL.
     */
    @Query("SELECT COUNT(contentid) FROM WatchEntity")
    LiveData<Integer> getRowCount();

    /**
     * Blocking read that returns at most one entry, the one with the oldest date, or an empty
     * list.
     */
    @Query("select *from WatchEntity ORDER BY date ASC LIMIT 1")
    public List<WatchEntity> lastRecord();

    /**
     * REPLACE deletes the row with the same key and inserts this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public long insert(WatchEntity continueWatching);

    /**
     * Deletes rows by matching each entity's primary key.
     */
    @Delete
    void remeoveOlderVideo(List<WatchEntity> watchList);

    @Delete
    public void removeCompleteWatchedVideo(WatchEntity watchEntity);
}
