// Stand-in for the Selbevo payment SDK's SelbevoHelper (not served here): the result messages the
// SDK reports through SelbevoResponseListener.onPaymentError.
package com.selbevo.sdk.helper;

public class SelbevoHelper {
    public static String MESSAGE_CANCELLED = "Transaction cancelled";
    public static String MESSAGE_FAILED = "Transaction failed";
    public static String MESSAGE_NETWORK_NOT_AVAILABLE = "Network not available";
    public static String MESSAGE_SERVER_ISSUE = "Server issue";
    public static String MESSAGE_ACCESS_TOKEN_MISSING = "Access token missing";
    public static String MESSAGE_MERCHANT_ID_MISSING = "Merchant id missing";
    public static String MESSAGE_INVALID_REQUEST = "Invalid request";
}
