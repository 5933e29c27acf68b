/*
 * Tracks five boolean upload steps for an episode in mediauploadstatus, with a generated _id and a
 * cascading foreign key on episodeid. EpiSodeMediaUploadStatus attaches one of these rows to each
 * episode.
 */
package com.dalretec.android.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "mediauploadstatus", foreignKeys = @ForeignKey(entity = EpisodesEntity.class, parentColumns = "_id", childColumns = "episodeid", onDelete = ForeignKey.CASCADE),
        indices = {
                @Index(value = {"_id"},
                        unique = true)})
public class MediaUploadStatusEntity {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;

    // Must name an existing episode _id at insert time, or the enforced foreign key rejects the
    // row.
    @ColumnInfo(name = "episodeid")
    @NonNull
    public String episodeid;

    @ColumnInfo(name = "step_1")
    public boolean step1;

    @ColumnInfo(name = "step_2")
    public boolean step2;

    @ColumnInfo(name = "step_3")
    public boolean step3;

    @ColumnInfo(name = "step_4")
    public boolean step4;

    @ColumnInfo(name = "step_5")
    public boolean step5;
}
