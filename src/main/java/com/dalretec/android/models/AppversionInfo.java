/*
 * Holds the reply to an app-version check. Gson fills the shared status fields inherited from
 * BaseResponse, and the JSON "data" object fills the nested AppversionData.
 */
package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

public class AppversionInfo extends BaseResponse {

    @SerializedName("data")
    public AppversionData appversionData;
    /**
     * Fields that are missing from the JSON keep Java defaults: null strings, versioncode 0 and
     * ismandatory false.
     */
    public class AppversionData{
        @SerializedName("appname")
        public String appname;
        @SerializedName("version")
        public String version;
        /**
         * Parsed as an int, so a non-numeric or fractional value here makes Gson fail the whole
         * parse.
         */
        @SerializedName("versioncode")
        public int versioncode;
        @SerializedName("releasedate")
        public String releasedate;
        @SerializedName("platform")
        public String platform;
        @SerializedName("ismandatory")
        public boolean ismandatory;
        @SerializedName("description")
        public boolean description;

    }
}
