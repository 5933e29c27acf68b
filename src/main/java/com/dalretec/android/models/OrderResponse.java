/*
 * Holds the reply to creating a payment order. BaseResponse status comes first, then a "data"
 * object parsed into Order, which carries amounts, status, attempt count and per-gateway fields.
 * One of those fields, stripePayment, is a nested StripePayment object of three strings. Both
 * toString methods build a one-line text form of the order.
 */
package com.dalretec.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderResponse extends BaseResponse {
    @SerializedName("data")
    public Order order;

    public class Order implements Serializable {

        @SerializedName("_id")
        public String _id;

        @SerializedName("order_id")
        public String order_id;

        @SerializedName("package_id")
        public String package_id;

        @SerializedName("receipt")
        public String receipt;

        /**
         * amount, amount_paid and amount_due are ints taken as sent, with no unit conversion
         * applied here. A fractional JSON value fails the parse.
         */
        @SerializedName("amount")
        public int amount;

        @SerializedName("currency")
        public String currency;

        @SerializedName("payment_capture")
        public int payment_capture;

        @SerializedName("amount_paid")
        public int amount_paid;

        @SerializedName("amount_due")
        public int amount_due;

        @SerializedName("status")
        public String status;

        @SerializedName("attempts")
        public int attempts;

        /**
         * Gateway-specific fields: only those the server sends are set, and the rest stay null.
         * payment_gateway is a plain string as sent.
         */
        @SerializedName("instamojopayment_request_id")
        public String InstmojoPaymentRequestId;

        @SerializedName("cashfree_token")
        public String cashfree_token;

        @SerializedName("stripe")
        public StripePayment stripePayment;

        @SerializedName("payment_gateway")
        public String payment_gateway;

        /**
         * Lists a subset of fields only. The gateway token, payment request id, stripePayment and
         * payment_gateway are left out. Example: Order{_id='a1', package_id='p1', receipt='r1',
         * amount=500, ... order_id='o1'}.
         */
        @Override
        public String toString() {
            return "Order{" +
                    "_id='" + _id + '\'' +
                    ", package_id='" + package_id + '\'' +
                    ", receipt='" + receipt + '\'' +
                    ", amount=" + amount +
                    ", currency='" + currency + '\'' +
                    ", payment_capture=" + payment_capture +
                    ", amount_paid=" + amount_paid +
                    ", amount_due=" + amount_due +
                    ", status='" + status + '\'' +
                    ", attempts=" + attempts +
                    ", order_id='" + order_id + '\'' +
                    '}';
        }
    }
    /**
     * Filled from the JSON object under key "stripe"; it is null when the server omits that key.
     */
    public class StripePayment {
        @SerializedName("stripe_paymentIntent")
        public String stripe_paymentIntent;

        @SerializedName("stripe_ephemeralKey")
        public String stripe_ephemeralKey;

        @SerializedName("stripe_customer_id")
        public String stripe_customer_id;
    }

    @Override
    public String toString() {
        // Embeds Order.toString, so a null order prints OrderResponse{order=null}.
        return "OrderResponse{" +
                "order=" + order +
                '}';
    }
}
