/*
 * Supplies the seasons belonging to one content item as LiveData, read from the repository held by
 * RabbitApplication. The query runs only when getAllSeasonsinContent is called, and each call
 * overwrites the seasons field with the stream for the latest content id.
 */
package com.dalretec.android.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dalretec.android.RabbitApplication;
import com.dalretec.android.database.RabbitAppRespoitory;
import com.dalretec.android.entity.SeasonEntity;

import java.util.List;

public class SeasonsViewModels extends AndroidViewModel {
    public RabbitAppRespoitory repository;
    public LiveData<List<SeasonEntity>> seasons;

    public SeasonsViewModels(@NonNull Application application) {
        super(application);
        repository = ((RabbitApplication)application).getRepository();
    }
    public LiveData<List<SeasonEntity>> getAllSeasonsinContent(String contentId){
        this.seasons = repository.getSeasonsofContent(contentId);
        return seasons;
    }
}
