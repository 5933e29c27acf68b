package com.dalretec.android.converter;

import androidx.room.TypeConverter;

import com.dalretec.android.entitymodel.EpisodeGenre;
import com.dalretec.android.models.Genres;

import java.util.ArrayList;
import java.util.List;

public class GenreConverter {
    @TypeConverter
    static public EpisodeGenre toEpisodeGenre(String genres){
        // split drops trailing empty pieces. Each piece becomes a Genres with only tittle set, so
        // other Genres fields are not stored. An empty string, stored for no genres, gives none.
        String[] titles =  genres.isEmpty() ? new String[0] : genres.split("\\|");
        EpisodeGenre episodeGenre = new EpisodeGenre();
        ArrayList<Genres> genresList = new ArrayList<>();
        for(String str:titles)
        {
            Genres gen = new Genres();
            gen.tittle = str;
            genresList.add(gen);
        }
        episodeGenre.genreList = genresList;
        return episodeGenre;
    }

    @TypeConverter
    public static String toString(EpisodeGenre genres)
    {
        List<Genres> genList = genres.genreList;

        StringBuffer sb = new StringBuffer();
        if(genList != null)
        for (Genres gen : genList) {
            sb.append(gen.tittle);
            sb.append("|");
        }
        String strGens = sb.toString();
        // Drops the trailing separator, for example titles Drama and Comedy give "Drama|Comedy". A
        // null or empty list gives "".
        return strGens.length() > 0 ? strGens.substring(0,strGens.length() - 1) : "";
    }
}
