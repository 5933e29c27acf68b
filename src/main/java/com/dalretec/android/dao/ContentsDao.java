/*
 * Room data-access interface for the content table. Reads come back as LiveData lists that refresh
 * on table changes, except findById, which runs once and blocks. Writes ignore conflicting inserts
 * and abort conflicting updates.
 */
package com.dalretec.android.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entitymodel.ContentSeason;

import java.util.List;

@Dao
public interface ContentsDao {
    /**
     * Joins the full-text table on _id but filters with LIKE on its title. The caller must add %
     * wildcards for partial matches, because a bare string matches only whole titles.
     */
    @Query("SELECT content_table.* FROM content_table JOIN ContentsFts ON (content_table._id = ContentsFts._id) WHERE ContentsFts.title LIKE :query")
    public LiveData<List<ContentEntity>> searchAllContent(String query);


    /**
     * Matches by LIKE on the stored genres text, so the caller's pattern decides how loose the
     * match is.
     */
    @Query("SELECT * FROM content_table WHERE genres LIKE :genre")
    public LiveData<List<ContentEntity>> getAllContentsSimilar(String genre);

    @Query("SELECT * FROM content_table WHERE content_table._id = :contentid")
    public ContentEntity findById(String contentid);


    /**
     * Only rows whose status is exactly 'active' appear, newest release first.
     */
    @Query("SELECT * from content_table where content_table.status = 'active'   ORDER BY release_date DESC")
    public LiveData<List<ContentEntity>> getAllContents();

    /**
     * The transaction makes each content row and its loaded seasons come from one snapshot. This
     * query has no status filter, unlike getAllContents.
     */
    @Transaction
    @Query("SELECT * FROM content_table ORDER BY release_date DESC")
    public LiveData<List<ContentSeason>> getAllContentWithSeasons();

    /**
     * Returns at most 7 active rows flagged 1 in primotionalposter.
     */
    @Query("SELECT * from content_table WHERE primotionalposter = 1  AND content_table.status = 'active' ORDER BY release_date DESC LIMIT 7")
    public LiveData<List<ContentEntity>> getPrimotionPoster();

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(List<ContentEntity> contentEntities);

    /**
     * Returns -1 instead of a row id when an existing key causes the insert to be ignored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(ContentEntity contentEntity);


    @Update(onConflict = OnConflictStrategy.ABORT)
    public void update(ContentEntity content);


    /**
     * Returns how many rows had exactly this status and were deleted.
     */
    @Query("DELETE FROM content_table WHERE content_table.status = :contentStatus")
    int deleteContents(String contentStatus);

    @Query("DELETE FROM content_table")
    void deleteAll();

}
