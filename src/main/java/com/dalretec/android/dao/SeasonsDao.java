/*
 * Room data-access interface for seasons. Seasons are read by content id or by their own id.
 * Inserts skip existing keys, and updates abort on a conflict.
 */
package com.dalretec.android.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dalretec.android.entity.SeasonEntity;

import java.util.List;

@Dao
public interface SeasonsDao {

    @Query("SELECT * FROM seasons WHERE contentid = :contentId")
    public LiveData<List<SeasonEntity>> getSeasonsofContent(String contentId);

    @Query("SELECT * FROM seasons WHERE seasons._id = :seasonsid")
    public SeasonEntity findById(String seasonsid);


    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(List<SeasonEntity> seasons);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(SeasonEntity seasonEntity);


    /**
     * With ABORT a constraint conflict throws instead of being skipped. The count is 0 when no row
     * has the season's id.
     */
    @Update(onConflict = OnConflictStrategy.ABORT)
    int update(SeasonEntity season);

}
