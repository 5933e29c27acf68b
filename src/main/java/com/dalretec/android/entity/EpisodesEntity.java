/*
 * Stores one episode in the episodes table, tied to its season by seasonid. The foreign key
 * cascades, so deleting a season deletes its episodes. Deleting an episode in turn removes its
 * rows in mediastatics, mediauploadstatus and subtitle. SeasonAndEpisode groups these rows under a
 * season, and EpisodeMediaStatics, EpiSodeMediaUploadStatus and EpisodsSubtitle attach per-episode
 * data by _id.
 */
package com.dalretec.android.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.dalretec.android.entitymodel.EpisodeArtist;

/**
 * When SQLite enforces foreign keys, inserting an episode whose seasonid has no row in seasons
 * fails, so seasons must be written before their episodes. The unique index pairs _id with
 * seasonid.
 */
@Entity(tableName = "episodes", foreignKeys = @ForeignKey(entity = SeasonEntity.class, parentColumns = "_id", childColumns = "seasonid", onDelete = ForeignKey.CASCADE), indices = {
        @Index(value = {"_id", "seasonid"},
                unique = true)})
public class EpisodesEntity {

    @PrimaryKey
    @ColumnInfo(name = "_id")
    @NonNull
    public String id;

    @ColumnInfo(name = "seasonid")
    public String seasonid;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "description")
    public String description;

    @ColumnInfo(name = "landscape_posterid")
    public String landscapePosterId;

    @ColumnInfo(name = "media_file_url")
    public String mediaFileUrl;

    @ColumnInfo(name = "duration")
    public int duration;

    // EpisodeArtist is an object column, so Room needs a TypeConverter to turn it into a storable
    // value and back.
    @ColumnInfo(name = "cast")
    public EpisodeArtist cast;

    @ColumnInfo(name = "recordStatus")
    public String recordStatus;

    public void setId(String id) {
        this.id = id;
    }

    public void setSeasonid(String seasonid) {
        this.seasonid = seasonid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCast(EpisodeArtist cast) {
        this.cast = cast;
    }

    public void setLandscapePosterId(String landscapePosterId) {
        this.landscapePosterId = landscapePosterId;
    }

    public String getMediaFileUrl() {
        return mediaFileUrl;
    }

    public void setMediaFileUrl(String mediaFileUrl) {
        this.mediaFileUrl = mediaFileUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }
}
