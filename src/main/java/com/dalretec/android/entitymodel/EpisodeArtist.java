/*
 * Wraps the artist name list stored in EpisodesEntity's cast column.
 */
package com.dalretec.android.entitymodel;

import java.util.List;

public class EpisodeArtist {

    public List<String> artists;

    public void setArtists(List<String> artists) {
        this.artists = artists;
    }
}
