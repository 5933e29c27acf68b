/*
 * Holds a session-check reply: BaseResponse status plus a "data" object with subscription type and
 * dates, under the same JSON keys LoginResponse.LoginData reads.
 */
package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserValidResponse extends BaseResponse {

    @SerializedName("data")
    public UserValidData userValidData;
    public class UserValidData implements Serializable {
        @SerializedName("subscription_type")
        public String userType;

        /**
         * Dates that are missing from the JSON read as 0.
         */
        @SerializedName("subscription_startdate")
        public long startDate = 0L;

        @SerializedName("subscription_enddate")
        public long endDate = 0L;
    }
}
