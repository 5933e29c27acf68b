/*
 * Holds the user profile reply: BaseResponse status plus a "data" object of user details, which
 * nests a Subscribe object with name, type and start and end dates. Subscribe is an inner class of
 * UserDetails, which is itself inner to the response, matching the nesting of the JSON.
 */
package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserProfileResponse extends BaseResponse {
    @SerializedName("data")
    public UserDetails userDetails;

    public class UserDetails implements Serializable {
        @SerializedName("_id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("mobile")
        public String mobile;

        @SerializedName("email")
        public String email;

        /**
         * The JSON key "permission" fills a field named logintype; LoginResponse reads the same
         * key into a field named permission.
         */
        @SerializedName("permission")
        public List<String> logintype;

        @SerializedName("subscription")
        public Subscribe subscribe;

        public class Subscribe implements Serializable {
            @SerializedName("name")
            public String name;

            @SerializedName("subscription_type")
            public String subscription_type;

            /**
             * Both dates are longs and read as 0 when their keys are absent.
             */
            @SerializedName("startdate")
            public long startdate;

            @SerializedName("enddate")
            public long enddate;


        }
    }
}
