/*
 * Stores entries for main_content_menu, each with a numeric menu_id and two name strings; a 0 _id
 * lets SQLite generate the key on insert.
 */
package com.dalretec.android.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "main_content_menu", indices = {
        @Index(value = {"_id"},
                unique = true)})
public class MenuEntity {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;

    @ColumnInfo(name = "menu_id")
    public int menuId;

    @ColumnInfo(name = "hi_name")
    public String hiName;

    @ColumnInfo(name = "en_name")
    public String enName;
}
