// Stand-in for the Selbevo payment SDK's Transaction (not served here): a completed payment.
package com.selbevo.sdk.logonsquare;

public class Transaction {
    private final String paymentId;

    public Transaction(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
