/*
 * Turns the customer details from SabpaisaCustomerDetailsBottomSheet, plus merchant values from
 * AppUtils and the order's id and amount, into the parameter map that SabPaisa.startPayment takes.
 */
package app.ui.callback;

import com.dalretec.android.bottomsheet.SabpaisaCustomerDetailsBottomSheet;
import com.dalretec.android.common.AppUtils;
import com.dalretec.android.fragments.SubscribeFragment;
import com.dalretec.android.models.OrderResponse;
import com.dalretec.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import in.sabpaisa.lib.SabPaisa;
import in.sabpaisa.lib.SabPaisaPG;

/**
 * Starts the SabPaisa payment with the customer details from the sheet; the answer arrives at the
 * host activity, which is the SabPaisaPG listener.
 */
public class SabpaisaCallback implements SabpaisaCustomerDetailsBottomSheet.SabPaisaCustomerInfoStatus {

    public final SubscribeFragment fragment;

    public SabpaisaCallback(SubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilled(Map<String, String> data, OrderResponse.Order order) {
        // Copied so the sheet's map is left untouched; keys added below overwrite any same-named
        // key from the sheet.
        Map<String, String> params = new HashMap<>(data);
        params.put("clientCode", AppUtils.getSabpaisaClientCode());
        params.put("transUserName", AppUtils.getSabpaisaUserName());
        params.put("transUserPassword", AppUtils.getSabpaisaPassword());
        params.put("authKey", AppUtils.getSabpaisaAuthKey());
        params.put("authIV", AppUtils.getSabpaisaAuthIv());
        params.put("clientTxnId", order.order_id);
        params.put("amount", Utils.covertPaisaToRs(order.amount_due));
        // The host activity is cast to SabPaisaPG and receives the result; a host that does not
        // implement it throws ClassCastException here.
        SabPaisa.startPayment(fragment.mActivity, params, (SabPaisaPG) fragment.mActivity);
    }

    /**
     * Dismissing the sheet starts no payment.
     */
    @Override
    public void onCancelelled() {

    }
}
