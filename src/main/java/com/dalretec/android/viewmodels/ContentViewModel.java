/*
 * Exposes the app repository's content queries to the UI as LiveData. The season, content and
 * promotion streams are fetched once in the constructor and then returned unchanged. The
 * similar-content, continue-watching and count streams are fetched anew on each getter call and
 * stored in fields that hold only the latest result.
 */
package com.dalretec.android.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dalretec.android.RabbitApplication;
import com.dalretec.android.database.RabbitAppRespoitory;
import com.dalretec.android.entity.ContentEntity;
import com.dalretec.android.entitymodel.ContentSeason;
import com.dalretec.android.entitymodel.ContinuneWatchingSeason;
import com.dalretec.android.models.Genres;

import java.util.List;

public class ContentViewModel extends AndroidViewModel {
    public RabbitAppRespoitory repository;
    public LiveData<List<ContentEntity>> contents;
    public LiveData<List<ContentEntity>> contentsSimilar;
    public LiveData<List<ContentSeason>> contentSeasons;
    public LiveData<List<ContinuneWatchingSeason>> continuneWatchingSeasons;
    public LiveData<List<ContentEntity>> primotionPoster;
    public LiveData<Integer> count;

    public ContentViewModel(@NonNull Application application) {
        super(application);
        // The application object must be a RabbitApplication, or this cast throws
        // ClassCastException when the view model is created.
        repository = ((RabbitApplication)application).getRepository();
        contentSeasons = repository.getContentsSeasons();
        contents = repository.getContents();
        primotionPoster = repository.getmPrimotionPoster();
    }
    public LiveData<List<ContentSeason>> getAllContentSeasons(){
        return contentSeasons;
    }
    public LiveData<List<ContentEntity>> getAllContents(){
        return contents;
    }
    public LiveData<List<ContentEntity>> getmPrimotionPoster(){
        return primotionPoster;
    }
    /**
     * Each call replaces contentsSimilar with the stream for the given genres, so callers should
     * observe the returned object rather than an earlier one.
     */
    public LiveData<List<ContentEntity>> getAllContentsSimilar(List<Genres> genres){
        contentsSimilar = repository.getAllContentsSimilar(genres);
        return contentsSimilar;
    }
    public LiveData<List<ContinuneWatchingSeason>> getAllContinuneWatchingTitle(){
        continuneWatchingSeasons = repository.getmContinuneWatchingSeasons();
        return continuneWatchingSeasons;
    }
    public LiveData<Integer> getmCount(){
        count = repository.getCount();
        return count;
    }
}
