/*
 * Holds three observable values that let separate UI parts share an episode selection, a trailer
 * selection and an episode to download without referencing each other. Values are set with
 * setValue, so the setters must run on the main thread, and a new observer at once receives the
 * last value set.
 */
package com.dalretec.android.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalretec.android.entity.EpisodesEntity;

public class SharedEpisodeViewModel extends ViewModel {

    public final MutableLiveData<EpisodesEntity> selected = new MutableLiveData<EpisodesEntity>();
    public final MutableLiveData<Boolean> trailerSelected = new MutableLiveData<Boolean>();
    public final MutableLiveData<EpisodesEntity> downloadEpisode = new MutableLiveData<EpisodesEntity>();

    public void select(EpisodesEntity item) {
        selected.setValue(item);
    }

    public LiveData<EpisodesEntity> getSelected() {
        return selected;
    }

    /**
     * Only posts true; no method here posts false.
     */
    public void setTrailerSelected(){
        trailerSelected.setValue(true);
    }
    public LiveData<Boolean> getTrailerSelected(){
        return trailerSelected;
    }

    public LiveData<EpisodesEntity> getDownloadEpisode() {
        return downloadEpisode;
    }

    public void setDownloadEpisode(EpisodesEntity item) {
        downloadEpisode.setValue(item);
    }
}
