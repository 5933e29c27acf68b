/*
 * Holds a configuration reply extending BaseResponse: keys, host name, API version, CDN URL and a
 * scheduling hour, all as Gson-read strings.
 */
package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

public class GetAmazonConfigResponse extends BaseResponse {
    @SerializedName("apiKey")
    public String ApiKey;

    @SerializedName("secretKey")
    public String SecretKey;

    @SerializedName("desKey")
    public String DesKey;

    @SerializedName("apiHostname")
    public String ApiHostname;

    @SerializedName("apiVersion")
    public String ApiVersion;

    /**
     * The JSON key is spelled schduleAlarmSubscriptionHour, and the hour stays a String for
     * callers to parse.
     */
    @SerializedName("schduleAlarmSubscriptionHour")
    public String ScheduleAlarmSubscriptionHour;

    @SerializedName("cdnUrl")
    public String cdnUrl;


}
