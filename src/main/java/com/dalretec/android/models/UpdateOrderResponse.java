/*
 * Holds the reply after an order update: BaseResponse status plus a "data" object with package id,
 * in-app purchase token, subscription name and end date.
 */
package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateOrderResponse extends BaseResponse {
    @SerializedName("data")
    public UpdatedOrder order;

    public class UpdatedOrder implements Serializable {

        @SerializedName("package_id")
        public String package_id;

        @SerializedName("inapp_purchase_token")
        public String inappPurchaseToken;

        @SerializedName("subscription")
        public String subscription;

        /**
         * A long that reads as 0 when the JSON omits subscription_enddate.
         */
        @SerializedName("subscription_enddate")
        public long subscriptionEndDate;
    }
}
