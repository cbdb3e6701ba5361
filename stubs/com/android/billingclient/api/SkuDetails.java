// Stand-in for Play Billing's SKU details: billing is not rebuilt here.
package com.android.billingclient.api;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final String mPriceCurrencyCode;

    /**
     * Built from fields here; Play Billing parses SkuDetails from store JSON.
     */
    public SkuDetails(String sku, String price, String priceCurrencyCode) {
        mSku = sku;
        mPrice = price;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return mSku;
    }

    /** The price formatted for display, with its currency sign. */
    public String getPrice() {
        return mPrice;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    /** Empty: no product here has an introductory price. */
    public String getIntroductoryPrice() {
        return "";
    }
}
