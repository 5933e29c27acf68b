/*
 * Describes one catalogue title as Gson reads it from JSON: top-level metadata plus a tree of
 * seasons. Each season holds episodes, and each episode holds subtitles, upload-step flags and
 * view counters. It does not extend BaseResponse; MainContentResponse carries a list of these
 * under "content". The nested types are non-static inner classes that Gson fills along with the
 * parent.
 */
package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContentResponse {
    @SerializedName("_id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("director")
    public String director;

    @SerializedName("releaseDate")
    public String releaseDate;

    @SerializedName("mainGenre")
    public String mainGenre;

    @SerializedName("type")
    public int type;

    @SerializedName("landscapePosterId")
    public String landscapePosterId;

    @SerializedName("trailerFileUrl")
    public String trailerFileUrl;

    /**
     * A boxed Boolean, unlike the primitive primotionalposter, so a missing key leaves null rather
     * than false. Check for null before unboxing.
     */
    @SerializedName("authenticationNeeded")
    public Boolean authenticationNeeded;

    @SerializedName("freelyAvailable")
    public Boolean freelyAvailable;

    @SerializedName("status")
    public String status;

    /**
     * The Java name differs from the JSON key ageGroup. Gson matches on the annotation, so the
     * annotation string must match what the server sends.
     */
    @SerializedName("ageGroup")
    public String viewersAge;

    @SerializedName("portraitPosterId")
    public String portraitPosterId;

    @SerializedName("production")
    public String production;

    /**
     * Read on its own and 0 when absent; nothing ties it to the size of seasons, so the two can
     * disagree.
     */
    @SerializedName("numseason")
    public int numseason;

    @SerializedName("censor")
    public String censor;

    @SerializedName("popularity")
    public String popularity;

    @SerializedName("primotionalposter")
    public boolean primotionalposter;

    @SerializedName("genres")
    public ArrayList<Genres> genres;

    /**
     * Null when the key is absent, so iterate only after a null check.
     */
    @SerializedName("seasons")
    public List<Season> seasons;

    public class Season{
        @SerializedName("name")
        public String name;

        @SerializedName("_id")
        public String id;

        @SerializedName("episodes")
        public List<Episode> episodes;

        /**
         * Taken as sent and not derived from episodes.size(), so the two can differ.
         */
        @SerializedName("numEpisodes")
        public int numEpisodes;
    }

    public class Episode{
        @SerializedName("_id")
        public String id;

        @SerializedName("description")
        public String description;

        @SerializedName("landscapePosterId")
        public String landscapePosterId;

        @SerializedName("cast")
        public List<String> cast;

        @SerializedName("duration")
        public int duration;

        @SerializedName("name")
        public String name;

        @SerializedName("recordStatus")
        public String recordStatus;

        @SerializedName("subtitles")
        public List<Subtitles> subtitles;

        @SerializedName("mediaFileUrl")
        public String mediaFileUrl;

        @SerializedName("mediaUploadStatus")
        public MediaUploadStatus mediaUploadStatus;

        @SerializedName("mediaStatistics")
        public MediaStatistics mediaStatistics;

    }

    /**
     * Holds five independent flags read as sent; nothing here enforces an order among the steps.
     */
    public class MediaUploadStatus {
        @SerializedName("step1")
        public boolean step1;

        @SerializedName("step2")
        public boolean step2;

        @SerializedName("step3")
        public boolean step3;

        @SerializedName("step4")
        public boolean step4;

        @SerializedName("step5")
        public boolean step5;
    }

    public class Subtitles {
        @SerializedName("subtitleFileId")
        public String subtitleFileId;

        @SerializedName("languageLabel")
        public String languageLabel;

        @SerializedName("sourceLanguage")
        public String sourceLanguage;
    }

    /**
     * Holds counters parsed as ints, each 0 when its key is missing.
     */
    public class MediaStatistics {
        @SerializedName("downloadCount")
        public int downloadCount;

        @SerializedName("commentCount")
        public int commentCount;

        @SerializedName("viewCount")
        public int viewCount;
    }
}
