/*
 * Defines the Room row for one catalogue item in content_table, keyed by a string _id.
 * SeasonEntity and WatchEntity point at this _id through foreign keys declared ON DELETE CASCADE.
 * EpisodesEntity's key on seasons, and the keys on episodes, carry that cascade further, so
 * deleting a row here reaches its seasons, their episodes and the episodes' statistics,
 * upload-step and subtitle rows. ContentFtsEntity mirrors the _id and title columns for full-text
 * search. Fields are public so Room reads and writes them directly, and the setters fill rows
 * built in code.
 */
package com.dalretec.android.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.dalretec.android.entitymodel.EpisodeGenre;

import java.io.Serializable;
import java.util.Date;

/**
 * The unique index on _id sits alongside the primary key, so inserting an _id that already exists
 * fails unless the insert call replaces or ignores conflicts.
 */
@Entity(tableName = "content_table", indices = {
        @Index(value = {"_id"},
                unique = true)})
public class ContentEntity implements Serializable {

    // Room requires a non-null String primary key. SeasonEntity.contentid, WatchEntity.contentid
    // and the FTS _id column all refer to this value.
    @PrimaryKey
    @ColumnInfo(name = "_id")
    @NonNull
    public String id;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "type")
    public int type;

    @ColumnInfo(name = "landscape_posterid")
    public String landscapePosterId;

    @ColumnInfo(name = "portrait_posterid")
    public String portraitPosterId;

    @ColumnInfo(name = "primotionalposter")
    public boolean primotionalposter;

    @ColumnInfo(name = "freely_available")
    public boolean freelyAvailable;

    @ColumnInfo(name = "authentication_needed")
    public boolean authenticationNeeded;

    @ColumnInfo(name = "main_genre")
    public String mainGenre;

    // EpisodeGenre is an object, not a SQLite type, so Room can store this column only through a
    // TypeConverter registered on the database.
    @ColumnInfo(name = "genres")
    public EpisodeGenre genres;

    @ColumnInfo(name = "age_group")
    public String ageGroup;

    @ColumnInfo(name = "censor")
    public String censor;

    @ColumnInfo(name = "trailer_fileurl")
    public String trailerFileUrl;

    @ColumnInfo(name = "director")
    public String director;

    @ColumnInfo(name = "production")
    public String production;

    @ColumnInfo(name = "popularity")
    public String popularity;

    @ColumnInfo(name = "menu_id")
    public int menuid;

    @ColumnInfo(name = "status")
    public String status;

    // Date also needs a TypeConverter. A row written without this column gets SQL NULL, which
    // reads back as a null Date.
    @ColumnInfo(name = "release_date", defaultValue = "null")
    public Date releaseDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public void setCensor(String censor) {
        this.censor = censor;
    }

    public void setMainGenre(String mainGenre) {
        this.mainGenre = mainGenre;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setProduction(String production) {
        this.production = production;
    }

    public void setFreelyAvailable(boolean freelyAvailable) {
        this.freelyAvailable = freelyAvailable;
    }

    public void setAuthenticationNeeded(boolean authenticationNeeded) {
        this.authenticationNeeded = authenticationNeeded;
    }

    public void setPrimotionalposter(boolean primotionalposter) {
        this.primotionalposter = primotionalposter;
    }

    public void setPortraitPosterId(String portraitPosterId) {
        this.portraitPosterId = portraitPosterId;
    }

    public void setLandscapePosterId(String landscapePosterId) {
        this.landscapePosterId = landscapePosterId;
    }

    public void setTrailerFileUrl(String trailerFileUrl) {
        this.trailerFileUrl = trailerFileUrl;
    }

    public void setGenres(EpisodeGenre genres) {
        this.genres = genres;
    }
}
