/*
 * Room result type pairing a WatchEntity with the ContentEntity whose _id equals its contentid,
 * filled in by a separate relation query.
 */
package com.dalretec.android.entitymodel;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entity.WatchEntity;

import java.io.Serializable;

public class ContinuneWatchingSeason implements Serializable {

    @Embedded
    public WatchEntity watchEntity;

    @Relation(parentColumn = "contentid", entityColumn = "_id")
    public ContentEntity contentEntity;

}
