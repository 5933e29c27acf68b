/*
 * Re-exposes the MutableLiveData streams owned by the application's billing client lifecycle
 * object as LiveData for screens. The fields hold references to those objects rather than copies,
 * so SKU details, purchases, error messages and consumption results posted on the billing side
 * reach observers here.
 */
package com.dalretec.android.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dalretec.android.RabbitApplication;

import java.util.List;

public class GPayBillingViewModel extends AndroidViewModel {

    public MutableLiveData<List<SkuDetails>> skuDetails;

    //This is in case the purchase is restored or when there is a new purchase
    public MutableLiveData<List<Purchase>> purchases;

    public MutableLiveData<String> errorEvent;

    public MutableLiveData<Boolean> consumptionStatus;

    public GPayBillingViewModel(Application app) {
        super(app);
        // getBillingClientLifecycle() is called once per field, and a null return would throw
        // NullPointerException on the field access.
        skuDetails = ((RabbitApplication)app).getBillingClientLifecycle().skusWithSkuDetails;
        purchases = ((RabbitApplication)app).getBillingClientLifecycle().purchases;
        errorEvent = ((RabbitApplication)app).getBillingClientLifecycle().errorEvent;
        consumptionStatus = ((RabbitApplication)app).getBillingClientLifecycle().consumptionSuccessful;
    }
    /**
     * The getters return the LiveData type, so callers using them get a view that offers no
     * setter.
     */
    public LiveData<List<SkuDetails>> getSkuDetails() {
        return skuDetails;
    }
    public LiveData<List<Purchase>> getPurchases() {
        return purchases;
    }
    public LiveData<String> getErrorEvent(){return errorEvent;}
    public LiveData<Boolean> getConsumptionStatus(){return consumptionStatus;}

}
