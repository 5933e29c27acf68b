/*
 * Room result type loading an episode plus all its subtitle rows by episodeid, with an empty list
 * when none exist.
 */
package com.dalretec.android.entitymodel;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.dalretec.android.entity.EpisodesEntity;
import com.dalretec.android.entity.SubtitleEntity;

import java.util.List;

public class EpisodsSubtitle {

    @Embedded
    public EpisodesEntity episodesEntity;

    @Relation(parentColumn = "_id", entityColumn = "episodeid")
    public List<SubtitleEntity> subtitle;

}
