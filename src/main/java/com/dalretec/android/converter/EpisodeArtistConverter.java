package com.dalretec.android.converter;

import androidx.room.TypeConverter;

import com.dalretec.android.entitymodel.EpisodeArtist;

import java.util.Arrays;
import java.util.List;

public class EpisodeArtistConverter {
    @TypeConverter
    static public EpisodeArtist toEpisodeArtist(String artist){
        // '|' is the separator, so names containing it split apart. The result is a fixed-size
        // list, empty for the empty string stored for no artists. A null column value throws
        // NullPointerException.
        List<String> artistList = Arrays.asList(artist.isEmpty() ? new String[0] : artist.split("\\|"));
        EpisodeArtist episodeArtist = new EpisodeArtist();
        episodeArtist.artists = artistList;
        return episodeArtist;
    }

    @TypeConverter
    public static String toString(EpisodeArtist artist)
    {
        List<String> artistList = artist.artists;

        StringBuffer sb = new StringBuffer();
        if(artistList != null)
            for (String gen : artistList) {
                sb.append(gen);
                sb.append("|");
            }
        String strArt = sb.toString();
        // Drops the trailing separator. A null or empty list gives "".
        return strArt.length() > 0 ? strArt.substring(0,strArt.length() - 1) : "";
    }
}
