/*
 * Holds the subscription package list reply: BaseResponse status, a "data" array of packages and
 * the country string the server reports for the request. Each package keeps its prices in a
 * HashMap from string keys to PriceDetails.
 */
package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SubscribePackageResponse extends BaseResponse {

    @SerializedName("data")
    public List<SubscriptionPackage> subscriptionPackages;

    @SerializedName("requestedCountry")
    public String requestedCountry;

    public class SubscriptionPackage implements Serializable {
        @SerializedName("name")
        public String name;

        /**
         * A JSON array of strings, not a single string.
         */
        @SerializedName("description")
        public List<String> description;

        /**
         * Gson builds this map from a JSON object, with each property name as a key and its object
         * as a PriceDetails. A lookup with a key the server did not send returns null.
         */
        @SerializedName("price")
        public HashMap<String, PriceDetails> price;

        @SerializedName("period")
        public String period;

        @SerializedName("status")
        public String status;

        @SerializedName("platform")
        public String platform;

        @SerializedName("_id")
        public String id;
    }

    public class PriceDetails implements Serializable {
        /**
         * Parsed as an int, so a fractional price in the JSON makes the parse fail.
         */
        @SerializedName("value")
        public int value;

        @SerializedName("currencyDescription")
        public String currencyDescription;

        @SerializedName("country")
        public String country;

        @SerializedName("currency")
        public String currency;


    }
}
