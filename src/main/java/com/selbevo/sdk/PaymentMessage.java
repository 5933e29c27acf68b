/*
 * Bundles a results string, a transaction id and a Transaction into one value, which the response
 * listener's error callback receives.
 */
package com.selbevo.sdk;

import com.selbevo.sdk.logonsquare.Transaction;

public class PaymentMessage {
    public String results;
    public String transactionId;
    public Transaction transactionDetail;

    /**
     * Stores the three arguments as given, with no null checks, in public fields that callers may
     * later change.
     */
    public PaymentMessage(String results, String transactionId, Transaction transactionDetail) {
        this.results = results;
        this.transactionId = transactionId;
        this.transactionDetail = transactionDetail;
    }

    public String getResults() {
        return results;
    }

    public Transaction getTransactionDetail() {
        return transactionDetail;
    }

    public String getTransactionId() {
        return transactionId;
    }

}
