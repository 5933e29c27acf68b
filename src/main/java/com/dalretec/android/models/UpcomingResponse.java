/*
 * Holds the upcoming-releases reply: BaseResponse status plus a "data" array of entries. Each
 * entry has a title, part name, description, genres, poster id, share link and a MediaURL object
 * holding web, mobile and common links.
 */
package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpcomingResponse extends BaseResponse {
    @SerializedName("data")
    public List<UpcomingEntertainment> upcomingEntertainments;

    /**
     * A static nested class, unlike MediaURL, which is a non-static inner class of
     * UpcomingResponse; Gson fills both for the entries and their media_url field.
     */
    public static class UpcomingEntertainment {
        @SerializedName("_id")
        public String id;

        @SerializedName("title")
        public String title;

        @SerializedName("part_name")
        public String part_name;

        @SerializedName("description")
        public String description;

        @SerializedName("media_url")
        public MediaURL mediaURL;

        /**
         * release_date is a long that reads as 0 when absent, while date_added stays a String, so
         * the two dates need different handling.
         */
        @SerializedName("release_date")
        public long release_date;

        @SerializedName("genre")
        public List<String> genre;

        @SerializedName("landscape_poster_id")
        public String landscape_poster_id;

        @SerializedName("date_added")
        public String date_added;

        @SerializedName("share_link")
        public String share_link;
    }

    public class MediaURL {
        @SerializedName("web")
        public String web;

        @SerializedName("mobile")
        public String mobile;

        @SerializedName("common")
        public String common;
    }
}
