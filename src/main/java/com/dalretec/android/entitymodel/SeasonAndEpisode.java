/*
 * Room result type loading a season with every episode whose seasonid matches its _id, and an
 * empty list for a season with no episodes.
 */
package com.dalretec.android.entitymodel;

import androidx.room.Embedded;
import androidx.room.Relation;

import com.dalretec.android.entity.EpisodesEntity;
import com.dalretec.android.entity.SeasonEntity;

import java.util.List;

public class SeasonAndEpisode {

    @Embedded
    public SeasonEntity seasonEntity;

    @Relation(parentColumn = "_id", entityColumn = "seasonid")
    public List<EpisodesEntity> episodes;
}
