/*
 * Holds view, comment and download counters for an episode in mediastatics. It links by episodeid
 * with a cascading foreign key, so the counters disappear with their episode. EpisodeMediaStatics
 * reads these rows back beside each episode.
 */
package com.dalretec.android.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "mediastatics", foreignKeys = @ForeignKey(entity = EpisodesEntity.class, parentColumns = "_id", childColumns = "episodeid", onDelete = ForeignKey.CASCADE),
        indices = {
                @Index(value = {"_id", "episodeid"},
                        unique = true)})
public class MediaStatiticsEntity {

    // Leave id at 0 on insert so SQLite assigns the next row id.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;

    @ColumnInfo(name = "episodeid")
    @NonNull
    public String episodeid;

    @ColumnInfo(name = "view_count")
    public int viewCount;

    @ColumnInfo(name = "comment_count")
    public int commentCount;

    @ColumnInfo(name = "download_count")
    public int downloadCount;
}
