// Stand-in for the GoogleBillingUtil wrapper over Play Billing: billing is not rebuilt here.
// The store is a catalogue that a test fills with addProduct. It answers unpaid: a purchase
// completes only for a product that a test's own call to pay has paid for, else it is cancelled.
// A completed purchase stays owned until it is consumed.
package com.tjbaobao.gitee.billing;

import android.app.Activity;
import android.util.Base64;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GoogleBillingUtil {
    public static final String Google_Success = "success";
    public static final String Google_Pay = "pay";
    public static final int ITEM_UNAVAILABLE = 4;

    public enum GoogleBillingListenerTag { PURCHASE }

    private static final Map<String, SkuDetails> sCatalogue = new HashMap<>();
    private static final Set<String> sPaid = new HashSet<>();
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static int sOrders;
    private static String[] sInAppSkus = new String[0];
    private static GoogleBillingUtil sInstance;

    /** Purchase tokens that the game has handled. */
    public final List<String> mPurchaseTokenList = new ArrayList<>();
    private final Map<String, OnGoogleBillingListener> mListeners = new HashMap<>();
    private String mAccount;

    /** Puts a product on sale in the store at a price in a currency. */
    public static void addProduct(String productId, double price, String currencyCode) {
        Currency currency = Currency.getInstance(currencyCode);
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(currency);
        format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        // Prices take US style, so 0.99 USD gives $0.99; Play formats them for the player's store.
        sCatalogue.put(productId, new SkuDetails(productId, format.format(price), currencyCode));
    }

    /** The player pays for the next purchase of this product. */
    public static void pay(String productId) {
        sPaid.add(productId);
    }

    public static GoogleBillingUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleBillingUtil();
        }
        return sInstance;
    }

    /** Nothing to do: purchases here need no acknowledging. */
    public static void setIsAutoAcknowledgePurchase(boolean isAutoAcknowledgePurchase) {
    }

    public static void setSkus(String[] inAppSkus, String[] subsSkus) {
        // subsSkus is dropped, so only in-app products are ever listed; the wrapper keeps both
        // lists.
        sInAppSkus = inAppSkus == null ? new String[0] : inAppSkus;
    }

    /** One listener for each activity class: a new activity of the same class replaces it. */
    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        mListeners.put(activity.getClass().getName(), listener);
        return this;
    }

    public GoogleBillingUtil build(Activity activity) {
        // Setup succeeds at once for every listener, with no connection to Google Play as the
        // wrapper makes.
        for (OnGoogleBillingListener listener : listeners()) {
            listener.onSetupSuccess(true);
        }
        return this;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public void queryInventoryInApp(Activity activity) {
        List<SkuDetails> skuDetails = new ArrayList<>();
        List<ProductDetails> productDetails = new ArrayList<>();
        for (String sku : sInAppSkus) {
            SkuDetails product = sCatalogue.get(sku);
            if (product != null) {
                skuDetails.add(product);
                productDetails.add(new ProductDetails(sku, product.getPrice(), product.getPriceCurrencyCode()));
            }
        }
        for (OnGoogleBillingListener listener : listeners()) {
            listener.onQuerySuccess("inapp", skuDetails, false);
            listener.onQueryProductDetailSuccess("inapp", productDetails, false);
        }
    }

    public void purchaseInApp(Activity activity, String productId, String accountId, String profileId) {
        purchase(productId);
    }

    public void purchaseSubs(Activity activity, String productId, String accountId, String profileId) {
        // Subscriptions are bought as in-app products and can be consumed, which Play Billing
        // never allows.
        purchase(productId);
    }

    private void purchase(String productId) {
        Purchase purchase = null;
        // Success needs a catalogued product and a pending pay, which is used up: pay("gems") then
        // two purchases of "gems" give one success and one cancel.
        if (sCatalogue.containsKey(productId) && sPaid.remove(productId)) {
            String orderId = "GPA." + (++sOrders);
            String token = UUID.randomUUID().toString();
            purchase = new Purchase(productId, orderId, token,
                    sign(productId + orderId + token + mAccount), Purchase.PurchaseState.PURCHASED);
            sOwned.put(token, purchase);
        }
        for (OnGoogleBillingListener listener : listeners()) {
            if (!sCatalogue.containsKey(productId)) {
                listener.onFail(GoogleBillingListenerTag.PURCHASE, ITEM_UNAVAILABLE, true);
            } else if (purchase == null) {
                listener.onPurchaseCancel("USER_CANCELED", Collections.<Purchase>emptyList());
            } else {
                listener.onPurchaseSuccess(purchase, false);
            }
        }
    }

    /** Reports each owned purchase that is not yet consumed. */
    public void queryPurchasesInApp(Activity activity) {
        for (OnGoogleBillingListener listener : listeners()) {
            for (Purchase purchase : new ArrayList<>(sOwned.values())) {
                listener.onRecheck("inapp", purchase, true, false);
            }
        }
    }

    public void consumeAsyncInApp(Activity activity, String productId) {
        for (Purchase purchase : new ArrayList<>(sOwned.values())) {
            if (purchase.getProducts().contains(productId)) {
                sOwned.remove(purchase.getPurchaseToken());
                for (OnGoogleBillingListener listener : listeners()) {
                    listener.onConsumeSuccess(purchase.getPurchaseToken(), false);
                }
            }
        }
    }

    public void onDestroy(Activity activity) {
        mListeners.remove(activity.getClass().getName());
    }

    private List<OnGoogleBillingListener> listeners() {
        return new ArrayList<>(mListeners.values());
    }

    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
