// Stand-in for the Selbevo payment SDK's SelbevoTransaction (not served here): the payment request.
package com.selbevo.sdk;

import java.util.HashMap;

public class SelbevoTransaction {
    final String merchantId;
    final String accessToken;
    boolean live;
    String currency, customer_name, customer_email, customer_phone, product_name, order_no, amount;
    HashMap<PaymentTypes, PaymentMethods> payment_methods;

    public SelbevoTransaction(String merchantId, String accessToken, boolean live) {
        this.merchantId = merchantId;
        this.accessToken = accessToken;
        this.live = live;
    }

    public void setCurrency(String currency) { this.currency = currency; }
    public void setCustomer_name(String customer_name) { this.customer_name = customer_name; }
    public void setCustomer_email(String customer_email) { this.customer_email = customer_email; }
    public void setCustomer_phone(String customer_phone) { this.customer_phone = customer_phone; }
    public void setProduct_name(String product_name) { this.product_name = product_name; }
    public void setOrder_no(String order_no) { this.order_no = order_no; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setLive(boolean live) { this.live = live; }
    public void setPayment_methods(HashMap<PaymentTypes, PaymentMethods> payment_methods) { this.payment_methods = payment_methods; }
}
