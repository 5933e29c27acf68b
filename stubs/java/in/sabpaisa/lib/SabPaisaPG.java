// Stand-in for the SabPaisa payment SDK's result listener (not served here).
package in.sabpaisa.lib;

public interface SabPaisaPG {
    void paymentResponse(PaymentResponse paymentResponse);
    void onError(String error);
}
