/*
 * Lets one screen pass a chosen subscription package and payment gateway to another through a
 * shared view model. select stores a SubscriptionPaymentGatewayModel pairing the two, and
 * observers of getSelected receive it; setValue means select must run on the main thread.
 */
package com.dalretec.android.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalretec.android.models.SubscribePackageResponse;

public class SubscriptionPaymentGatewayViewModel extends ViewModel {
    public final MutableLiveData<SubscriptionPaymentGatewayModel> selectedModel =
            new MutableLiveData<SubscriptionPaymentGatewayModel>();

    public void select(SubscriptionPaymentGatewayModel item) {
        selectedModel.setValue(item);
    }

    public LiveData<SubscriptionPaymentGatewayModel> getSelected() {
        return selectedModel;
    }
    public static class SubscriptionPaymentGatewayModel{
        public SubscribePackageResponse.SubscriptionPackage subscriptionPackage;
        public String gateway;
    }
}
