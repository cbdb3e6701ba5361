// Stand-in for Play Billing's purchase: billing is not rebuilt here.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    /**
     * Only PURCHASED here; Play Billing also defines PENDING and UNSPECIFIED_STATE.
     */
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String mProductId;
    private final String mOrderId;
    private final String mPurchaseToken;
    private final String mSignature;
    private final int mPurchaseState;

    public Purchase(String productId, String orderId, String purchaseToken, String signature, int purchaseState) {
        mProductId = productId;
        mOrderId = orderId;
        mPurchaseToken = purchaseToken;
        mSignature = signature;
        mPurchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProductId);
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public String getSignature() {
        return mSignature;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}
