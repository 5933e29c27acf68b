/*
 * Pairs a sub-payment type code with its priority, both public and mutable.
 */
package com.selbevo.sdk;

public class Sub_Methods {
    public SubPaymentTypes code;
    public int priority;

    public Sub_Methods(SubPaymentTypes code, int priority) {
        this.code = code;
        this.priority = priority;
    }
}
