/*
 * A single-method callback, so a lambda can receive the chosen product's SkuDetails.
 */
package com.dalretec.android.gpaybilling;

import com.android.billingclient.api.SkuDetails;

/**
 * Told which one-time product the user picked from the list.
 */
public interface MySKUListener {
    void onSkuSelected(SkuDetails skuDetails);
}
