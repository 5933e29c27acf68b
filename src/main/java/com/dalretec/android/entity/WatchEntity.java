/*
 * Keeps one long date value per content item. The row is keyed by contentid itself, so there is at
 * most one row per item. ContinuneWatchingSeason joins each row to its ContentEntity, and the
 * cascading key removes the row along with its content.
 */
package com.dalretec.android.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "WatchEntity", foreignKeys = @ForeignKey(entity = ContentEntity.class, parentColumns = "_id", childColumns = "contentid", onDelete = ForeignKey.CASCADE), indices = {
        @Index(value = {"contentid"},
                unique = true)})
public class WatchEntity {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "contentid")
    public String id;

    @ColumnInfo(name = "date")
    public long date;

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
