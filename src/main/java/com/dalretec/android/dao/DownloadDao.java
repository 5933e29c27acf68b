/*
 * Room DAO over the downloads table: insert replaces any row with the same primary key and returns
 * the new row ID, delete matches on the primary key, and getAllDownloads reads every row.
 */
package com.dalretec.android.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalretec.android.entity.DownloadEntity;

import java.util.List;

@Dao
public interface DownloadDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DownloadEntity download);

    @Query("SELECT * FROM downloads")
    List<DownloadEntity> getAllDownloads();

    @Delete
    void delete(DownloadEntity download);
}
