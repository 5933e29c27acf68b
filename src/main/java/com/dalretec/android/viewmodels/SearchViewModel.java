/*
 * Runs a text search over content through the shared repository and returns the matches as
 * LiveData. Each getAllWithSearch call issues a new repository query for the given key and
 * replaces searchResults, so a caller should observe the object each call returns.
 */
package com.dalretec.android.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dalretec.android.RabbitApplication;
import com.dalretec.android.database.RabbitAppRespoitory;
import com.dalretec.android.entity.ContentEntity;

import java.util.List;

public class SearchViewModel extends AndroidViewModel {
    public RabbitAppRespoitory repository;
    public LiveData<List<ContentEntity>> searchResults;

    public SearchViewModel(@NonNull Application application) {
        super(application);
        repository = ((RabbitApplication)application).getRepository();
    }
    public LiveData<List<ContentEntity>> getAllWithSearch(String searchKey){
        searchResults = repository.getmContentsFts(searchKey);
        return searchResults;
    }
}
