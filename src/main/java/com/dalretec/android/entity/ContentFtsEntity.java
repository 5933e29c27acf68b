/*
 * Builds an FTS4 search table over content_table's _id and title, which Room keeps in step with
 * ContentEntity through triggers.
 */
package com.dalretec.android.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Fts4;

@Entity(tableName = "ContentsFts")
@Fts4(contentEntity = ContentEntity.class)
public class ContentFtsEntity {

    @ColumnInfo(name = "_id")
    public String ftsid;

    @ColumnInfo(name = "title")
    public String Title;

}
