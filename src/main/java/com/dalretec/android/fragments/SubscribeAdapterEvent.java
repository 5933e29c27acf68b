/*
 * One callback that hands the subscription package the user chose to a listener.
 */
package com.dalretec.android.fragments;

import com.dalretec.android.models.SubscribePackageResponse;

public interface SubscribeAdapterEvent {
    void onSubscribeClick(SubscribePackageResponse.SubscriptionPackage subscriptionPackage);
}
