/*
 * Holds one Google Play billing connection per process and reports every answer through LiveData
 * instead of return values. A screen's lifecycle drives it: onCreate builds a client and connects,
 * and a successful setup queries the one-time products listed in a resource array. onDestroy ends
 * the connection. Purchases arrive through onPurchasesUpdated, and consumeTheProduct posts whether
 * a consumption worked. Failures become messages on errorEvent, and a failed product query also
 * posts an empty product list so observers still get an answer.
 */
package com.dalretec.android.gpaybilling;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalretec.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One Play billing connection for the app, open while an observing screen exists. Its answers
 * arrive through the LiveData fields: the one-time products, purchases, error messages and whether
 * a consumption succeeded. Without the Play Store billing is unavailable: that comes as an error
 * and an empty product list.
 */
public class GpayBillingClientLifecycle implements DefaultLifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, SkuDetailsResponseListener {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile GpayBillingClientLifecycle instance;

    /**
     * The Application, not an Activity, so the process-wide instance never holds on to a screen.
     */
    public final Application app;
    public BillingClient billingClient;

    /**
     * Set once per connection, to the products found or to an empty list on failure.
     */
    public MutableLiveData<List<SkuDetails>> skusWithSkuDetails = new MutableLiveData<>();
    public MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();
    public MutableLiveData<String> errorEvent = new MutableLiveData<>();
    public MutableLiveData<Boolean> consumptionSuccessful = new MutableLiveData<>();

    public GpayBillingClientLifecycle(Application app) {
        this.app = app;
    }

    /**
     * Only the first call's app is used; later calls return the existing instance and ignore their
     * argument.
     */
    public static GpayBillingClientLifecycle getInstance(Application app) {
        if (instance == null) {
            synchronized (GpayBillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new GpayBillingClientLifecycle(app);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // A new client is built on every onCreate, so after onDestroy a new observing screen
        // reconnects from scratch. The listener passed here routes purchase results to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        billingClient.endConnection();
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The product IDs come from the gpay_inapp_skus string array and are queried as
            // one-time (INAPP) products.
            List<String> skus = Arrays.asList(app.getResources().getStringArray(R.array.gpay_inapp_skus));
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                    .setType(BillingClient.SkuType.INAPP).setSkusList(skus).build(), this);
        } else {
            errorEvent.postValue(app.getString(R.string.billing_unavailable));
            skusWithSkuDetails.postValue(new ArrayList<SkuDetails>());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // An OK code with a null list is treated as a failure too, so observers always get a
        // non-null list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
            skusWithSkuDetails.postValue(skuDetailsList);
        } else {
            errorEvent.postValue(billingResult.getDebugMessage());
            skusWithSkuDetails.postValue(new ArrayList<SkuDetails>());
        }
    }

    /**
     * Returns the billing library's response code; 0 (OK) means the purchase screen opened.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The result of the purchase itself arrives later in onPurchasesUpdated, not here.
        return billingClient.launchBillingFlow(activity, params).getResponseCode();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchaseList) {
        // Only an OK result with a list is posted as purchases. A cancel and any other failure
        // post different messages, and nothing is posted to purchases.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
            purchases.postValue(purchaseList);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            errorEvent.postValue(app.getString(R.string.user_canceled_payment));
        } else {
            errorEvent.postValue(app.getString(R.string.inapp_payment_failed));
        }
    }

    public void consumeTheProduct(String purchaseToken) {
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String token) {
                        // Posts true only for an OK response. The token handed back to the
                        // callback is not used.
                        consumptionSuccessful.postValue(
                                billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                    }
                });
    }
}
