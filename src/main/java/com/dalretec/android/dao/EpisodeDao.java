/*
 * Room data-access interface for episodes. Episodes are read by season id or by episode id.
 * Inserts and updates skip rows that hit a constraint.
 */
package com.dalretec.android.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dalretec.android.entity.EpisodesEntity;

import java.util.List;

@Dao
public interface EpisodeDao {

    @Query("SELECT * FROM episodes where seasonid = :id")
    public LiveData<List<EpisodesEntity>> getEpisodeofSeason(String id);

    @Query("SELECT * FROM episodes WHERE episodes._id = :episodeId")
    public EpisodesEntity findById(String episodeId);


    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(List<EpisodesEntity> episodes);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(EpisodesEntity episode);


    /**
     * Returns the number of changed rows. That is 0 when no row has the entity's id or when a
     * conflict is ignored.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    int update(EpisodesEntity episode);


}
