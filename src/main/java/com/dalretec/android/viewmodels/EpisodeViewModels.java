/*
 * Gives screens the episodes of one season as LiveData, read from the repository held by
 * RabbitApplication. Nothing is queried at construction; each getAllEpisodesInaSeason call asks
 * the repository for that season id and overwrites episodesOfSeason, so the field holds only the
 * last season asked for.
 */
package com.dalretec.android.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dalretec.android.RabbitApplication;
import com.dalretec.android.database.RabbitAppRespoitory;
import com.dalretec.android.entity.EpisodesEntity;

import java.util.List;

public class EpisodeViewModels extends AndroidViewModel {
    public RabbitAppRespoitory repository;
    public LiveData<List<EpisodesEntity>> episodesOfSeason;

    public EpisodeViewModels(@NonNull Application application) {
        super(application);
        repository = ((RabbitApplication)application).getRepository();
    }
    public LiveData<List<EpisodesEntity>> getAllEpisodesInaSeason(String seasonId){
        episodesOfSeason = repository.getEpisodeofSeason(seasonId);
        return episodesOfSeason;
    }
}
