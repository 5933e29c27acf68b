/*
 * Room result type that loads a ContentEntity row and every SeasonEntity whose contentid equals
 * its _id; an item with no seasons gets an empty list.
 */
package com.dalretec.android.entitymodel;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entity.SeasonEntity;

import java.io.Serializable;
import java.util.List;

public class ContentSeason implements Serializable {

    @Embedded
    public ContentEntity contentEntity;

    @Relation(parentColumn = "_id", entityColumn = "contentid")
    public List<SeasonEntity> seasons;

}
