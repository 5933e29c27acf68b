/*
 * Stores subtitle tracks for episodes: one episode can have many rows, each with a generated _id,
 * a file id and language labels. EpisodsSubtitle gathers them into a list per episode, and the
 * cascading foreign key drops them when the episode is deleted.
 */
package com.dalretec.android.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "subtitle", foreignKeys = @ForeignKey(entity = EpisodesEntity.class, parentColumns = "_id", childColumns = "episodeid", onDelete = ForeignKey.CASCADE),
        indices = {
                @Index(value = {"_id"},
                        unique = true)})
public class SubtitleEntity {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;

    @ColumnInfo(name = "episodeid")
    @NonNull
    public String episodeId;

    @ColumnInfo(name = "subtitle_fileId")
    public String subtitleFileId;

    @ColumnInfo(name = "language_label")
    public String languageLabel;

    @ColumnInfo(name = "source_language")
    public String sourceLanguage;
}
