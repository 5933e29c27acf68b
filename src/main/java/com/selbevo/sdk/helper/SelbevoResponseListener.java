/*
 * Callback pair: success receives the Transaction directly, while error receives a PaymentMessage
 * carrying results, id and detail.
 */
package com.selbevo.sdk.helper;

import com.selbevo.sdk.PaymentMessage;
import com.selbevo.sdk.logonsquare.Transaction;

public interface SelbevoResponseListener {
    void onPaymentSuccess(Transaction transaction);
    void onPaymentError(PaymentMessage paymentMessage);
}
