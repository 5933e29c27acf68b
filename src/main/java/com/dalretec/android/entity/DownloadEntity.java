/*
 * Records one downloaded or downloading episode file in the downloads table, keyed by its own
 * download id. It refers to content and episode only through stored id strings, with no foreign
 * keys, so its rows survive deletion of that content. Size, percentage and status describe
 * progress, and platform, quality, audio and subtitle record the chosen variant.
 */
package com.dalretec.android.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "downloads", indices = {
        @Index(value = {"_id"},
                unique = true)})
public class DownloadEntity implements Serializable {

    @ColumnInfo(name = "contentid")
    public @NotNull
    String contentid;

    @PrimaryKey
    @ColumnInfo(name = "_id")
    public @NotNull
    String downloadID;

    @ColumnInfo(name = "episodeid")
    public @NotNull
    String episodeid;

    // The column is named path while the field is filename, so SQL queries must use path.
    @ColumnInfo(name = "path")
    public @NotNull
    String filename;

    @ColumnInfo(name = "downloadFileSize")
    public @NotNull
    long downloadFileSize;

    @ColumnInfo(name = "downloadPercentage")
    public @NotNull
    float downloadPercentage;

    @ColumnInfo(name = "downloadedStatus")
    public String downloadedStatus;

    @ColumnInfo(name = "platform")
    public @NotNull
    String platform;

    @ColumnInfo(name = "quality")
    public @NotNull
    String quality;

    @ColumnInfo(name = "audio")
    public @NotNull
    String audio;

    @ColumnInfo(name = "subtitle")
    public @NotNull
    String subtitle;

}
