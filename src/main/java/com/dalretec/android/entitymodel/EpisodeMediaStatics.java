/*
 * Room result type attaching an episode's mediastatics row by episodeid; Room keeps one matching
 * row, and null when there is none.
 */
package com.dalretec.android.entitymodel;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.dalretec.android.entity.EpisodesEntity;
import com.dalretec.android.entity.MediaStatiticsEntity;

public class EpisodeMediaStatics {

    @Embedded
    public EpisodesEntity episodesEntity;

    @Relation(parentColumn = "_id", entityColumn = "episodeid")
    public MediaStatiticsEntity mediaStatistics;

}
