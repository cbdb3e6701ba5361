/*
 * Tests start-up and teardown. It checks what AppActivity's start gives each part, and that
 * destroying the activity stops purchase answers. It checks that a new Lua handle replaces and
 * releases the old one. It checks that a start without the Play Store leaves purchases off.
 */
package com.lanrenia.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.appsflyer.AppsFlyerLib;
import com.funtoygame.eater.foodandroid.AppActivity;
import com.unity3d.plugin.downloader.UnityDownloaderService;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class StartTest extends GameTest {

    @Test
    public void startInitialisesThePartsAndDestroyEndsBilling() {
        // 1 means purchases can be made; the last test shows 0 for a start without the Play Store.
        assertEquals(1, SummerPaySDK.canMakePurchases());
        assertEquals("YOUR_BASE64_PUBLIC_KEY", UnityDownloaderService.BASE64_PUBLIC_KEY);
        assertTrue(logs(AppsFlyerLib.TAG).contains("init YOUR_APPSFLYER_DEV_KEY com.funtoygame.eater.foodandroid"));

        SummerPaySDK.purchage("unknown_product", "consumer");
        assertEquals("fail", lastAnswer().getString("state", ""));
        int answers = luaAnswers(lua).size();
        controller.pause().stop().destroy();
        SummerPaySDK.purchage("unknown_product", "consumer");
        // After destroy, the same call sends no answer at all.
        assertEquals(answers, luaAnswers(lua).size());
    }

    @Test
    public void replacedListenerIsReleasedAndTheNewOneHearsAnswers() {
        int replacement = lua + 1000;
        SummerPaySDK.addScriptListener(replacement);
        ObbDownloader.addScriptListener(replacement);
        // Registering a new handle makes the Lua bridge release the old one.
        assertTrue(logs(Cocos2dxLuaJavaBridge.TAG).contains("release " + lua));

        SummerPaySDK.userLogout("google");
        ObbDownloader.StartGoogleObb();
        // Both bridges now send to the replacement: first the logout answer, then the
        // downloader's.
        assertEquals(2, luaAnswers(replacement).size());
        assertEquals("logout", luaAnswers(replacement).get(0).getString("type", ""));
        assertEquals("startService", luaAnswers(replacement).get(1).getString("state", ""));
    }

    @Test
    public void gameStartedWithoutThePlayStoreCloses() throws Exception {
        controller.pause().stop().destroy();
        // The singleton is cleared by reflection, so the next start builds SummerPaySDK afresh
        // with no store installed.
        Field instance = SummerPaySDK.class.getDeclaredField("gInstance");
        instance.setAccessible(true);
        instance.set(null, null); // a new process
        shadowOf(activity.getPackageManager()).deletePackage("com.android.vending");

        // The new activity is taken from create through destroy with no Play Store installed.
        Robolectric.buildActivity(AppActivity.class).setup().pause().stop().destroy();
        assertEquals(0, SummerPaySDK.canMakePurchases());
    }
}
