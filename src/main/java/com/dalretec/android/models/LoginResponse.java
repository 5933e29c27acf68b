/*
 * Holds a login reply: BaseResponse status plus a "data" object with subscription type and dates,
 * user id, access and refresh tokens, and a permission list.
 */
package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResponse extends BaseResponse {

    @SerializedName("data")
    public LoginData loginData;
    public class LoginData{
        @SerializedName("subscription_type")
        public String userType;

        /**
         * Both subscription dates are longs and read as 0 when the JSON omits them, so a 0 means
         * no date was sent.
         */
        @SerializedName("subscription_startdate")
        public long startDate = 0L;

        @SerializedName("subscription_enddate")
        public long endDate = 0L;

        @SerializedName("id")
        public String userID;

        @SerializedName("accessToken")
        public String accessToken;
        /**
         * The refresh token is kept alongside the access token, both as the server sends them.
         */
        @SerializedName("refreshToken")
        public String refreshToken;

        @SerializedName("permission")
        public List<String> permission;
    }
}
