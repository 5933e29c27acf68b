// Stand-in for the SabPaisa payment SDK's PaymentResponse (not served here).
package in.sabpaisa.lib;

public class PaymentResponse {
    private final String spRespStatus;
    private final String sabPaisaTxId;

    public PaymentResponse(String spRespStatus, String sabPaisaTxId) {
        this.spRespStatus = spRespStatus;
        this.sabPaisaTxId = sabPaisaTxId;
    }

    public String getSpRespStatus() {
        return spRespStatus;
    }

    public String getSabPaisaTxId() {
        return sabPaisaTxId;
    }
}
