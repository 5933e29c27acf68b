/*
 * Stores one season in the seasons table, linked to its content item through contentid. The
 * foreign key cascades, so deleting a ContentEntity deletes its seasons and, through
 * EpisodesEntity's own key, their episodes. ContentSeason lists seasons under a content item, and
 * SeasonAndEpisode lists episodes under a season.
 */
package com.dalretec.android.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "seasons", foreignKeys = @ForeignKey(entity = ContentEntity.class, parentColumns = "_id", childColumns = "contentid", onDelete = ForeignKey.CASCADE), indices = {
        @Index(value = {"_id"},
                unique = true)})
public class SeasonEntity implements Serializable {

    @PrimaryKey
    @ColumnInfo(name = "_id")
    @NonNull
    public String id;

    @ColumnInfo(name = "contentid")
    public String contentid;

    @ColumnInfo(name = "name")
    public String name;

    // A stored number, not derived from the episodes table. Callers set it, and nothing here keeps
    // it in step with the actual episode rows.
    @ColumnInfo(name = "num_episodes")
    public int numEpisodes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumEpisodes(int numEpisodes) {
        this.numEpisodes = numEpisodes;
    }
}
