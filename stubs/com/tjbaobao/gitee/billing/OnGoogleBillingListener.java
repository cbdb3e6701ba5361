// Stand-in for the GoogleBillingUtil wrapper's listener: billing is not rebuilt here.
package com.tjbaobao.gitee.billing;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface OnGoogleBillingListener {
    void onSetupSuccess(boolean isSuccess);

    boolean onRecheck(String skuType, Purchase purchase, boolean isManual, boolean isAutoConsume);

    void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList, boolean isAutoConsume);

    void onQueryProductDetailSuccess(String skuType, List<ProductDetails> productDetailsList, boolean isAutoConsume);

    void onPurchaseCancel(String message, List<Purchase> purchases);

    boolean onPurchaseSuccess(Purchase purchase, boolean isAutoConsume);

    void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isManual);

    void onConsumeSuccess(String purchaseToken, boolean isAutoConsume);
}
