/*
 * Drives SummerPaySDK's Google Play flow against a GoogleBillingUtil whose catalogue and payments
 * each test sets. It checks the JSON sent to the Lua handle for product queries, purchases and the
 * missing-store error. It also checks that an unconsumed order is reported once, until
 * finishTransaction consumes it.
 */
package com.lanrenia.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.eclipsesource.json.JsonObject;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import org.junit.Test;

import java.util.List;

public class BillingTest extends GameTest {

    @Test
    public void productsComeWithPriceCurrencyAndSymbolAndTheCurrencyIsSaved() {
        GoogleBillingUtil.addProduct("coins_100", 120, "JPY");
        // not_sold is not in the catalogue, so only coins_100 comes back.
        SummerPaySDK.queryProducts("[\"coins_100\",\"not_sold\"]");
        JsonObject products = luaAnswers(lua).get(0);
        assertEquals("products", products.getString("type", ""));
        assertEquals(1, products.get("products").asArray().size());
        JsonObject product = products.get("products").asArray().get(0).asObject();
        assertEquals("coins_100", product.getString("productId", ""));
        assertEquals("120", product.getString("price", ""));
        assertEquals("JPY", product.getString("currency", ""));
        // The symbol is checked as the full-width yen sign, while displayPrice uses the half-width
        // ¥.
        assertEquals("￥", product.getString("symbol", ""));
        assertEquals("¥120", product.getString("displayPrice", ""));
        // The queried currency is kept in the Cocos2dxPrefsFile preferences under this key.
        assertEquals("JPY", activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .getString("EATER_ELEX_CURRENCY_CODE", ""));
    }

    @Test
    public void purchaseIsCancelledUnlessPaidAndFailsForAnUnknownProduct() {
        GoogleBillingUtil.addProduct("gems_10", 0.99, "USD");
        // The product exists but has not been paid, so the purchase ends as canceled rather than
        // fail.
        SummerPaySDK.purchage("gems_10", "consumer");
        assertEquals("canceled", lastAnswer().getString("state", ""));
        // A product missing from the catalogue gives fail, not canceled.
        SummerPaySDK.purchage("not_sold", "consumer");
        assertEquals("fail", lastAnswer().getString("state", ""));

        // After pay, the next purchase of gems_10 goes through as paid.
        GoogleBillingUtil.pay("gems_10");
        SummerPaySDK.purchageMulti("{\"productId\":\"gems_10\",\"accountId\":\"player-1\"}");
        JsonObject paid = lastAnswer();
        assertEquals("success", paid.getString("state", ""));
        assertEquals("pay", paid.getString("type", ""));
        assertEquals("gems_10", paid.getString("productId", ""));
        assertTrue(paid.getString("orderId", "").startsWith("GPA."));
        assertFalse(paid.getString("purchaseToken", "").isEmpty());
        assertFalse(paid.getString("signature", "").isEmpty());
    }

    @Test
    public void withoutThePlayStoreBuyingIsAnError() {
        // With the Play Store package gone, billing reports that its service is not available.
        shadowOf(activity.getPackageManager()).deletePackage("com.android.vending");
        SummerPaySDK.purchage("gems_10", "consumer");
        assertEquals("error", lastAnswer().getString("state", ""));
        assertEquals("service not available", lastAnswer().getString("msg", ""));
    }

    @Test
    public void anUnhandledOrderIsReportedOnceAndFinishingConsumesIt() {
        GoogleBillingUtil.addProduct("chest", 1.99, "USD");
        GoogleBillingUtil.pay("chest");
        SummerPaySDK.purchage("chest", "consumer");
        String token = lastAnswer().getString("purchaseToken", "");
        // mPurchaseTokenList holds the tokens already reported; emptying it makes the paid chest
        // look unhandled to the next query.
        List<String> handled = GoogleBillingUtil.getInstance().mPurchaseTokenList;
        handled.clear();

        SummerPaySDK.queryPurchasesInApp();
        SummerPaySDK.queryPurchasesInApp();
        int reported = 0;
        for (JsonObject answer : luaAnswers(lua)) {
            reported += token.equals(answer.getString("purchaseToken", "")) ? 1 : 0;
        }
        assertEquals(2, reported); // the purchase itself, then the first query alone
        // The first query put the token back on the list, which is why the second query stays
        // silent.
        assertTrue(handled.contains(token));

        SummerPaySDK.finishTransaction("chest");
        // finishTransaction consumes the order and removes its token from the list.
        assertFalse(handled.contains(token));
        int answers = luaAnswers(lua).size();
        SummerPaySDK.queryPurchasesInApp();
        // A consumed order is no longer returned, so this query sends no answer at all.
        assertEquals(answers, luaAnswers(lua).size());
    }

    @Test
    public void hashKeyForDiskIsTheMd5HexOfItsInput() {
        // The result is 32 lowercase hex digits, the 128-bit MD5 digest of the input.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SummerPaySDK.hashKeyForDisk("abc"));
    }
}
