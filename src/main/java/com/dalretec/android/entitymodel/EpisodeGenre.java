/*
 * Wraps a list of Genres for ContentEntity's genres column; it is Serializable because
 * ContentEntity holds it as a field.
 */
package com.dalretec.android.entitymodel;

import com.dalretec.android.models.Genres;

import java.io.Serializable;
import java.util.ArrayList;

public class EpisodeGenre implements Serializable {

    public ArrayList<Genres> genreList;

    public void setGenreList(ArrayList<Genres> genreList) {
        this.genreList = genreList;
    }
}
