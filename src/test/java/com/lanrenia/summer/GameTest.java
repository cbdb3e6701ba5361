/*
 * Base for the Robolectric tests. Before each test it installs a Play Store package, makes
 * bindService hand back the downloader service, takes AppActivity through start-up and registers a
 * fresh Lua handle with both bridges. Results are read back from the log. The Lua bridge logs each
 * call as "call <handle> <json>", and luaAnswers filters and parses those lines. logs first drains
 * the main looper, so posted work has run before anything is read.
 */
package com.lanrenia.summer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.funtoygame.eater.foodandroid.AppActivity;
import com.unity3d.plugin.downloader.UnityDownloaderService;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game as Android does, with the Play Store on the device and the download service
 * bound on request, and plays the Lua side: a new handle each test listens to SummerPaySDK and
 * ObbDownloader.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * Static, so every test gets a handle no earlier test used, even when logs from before are
     * still present.
     */
    private static int nextHandle = 1;

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    protected int lua;

    @Before
    public void startGame() {
        // This must exist before setup: StartTest shows that a start without it leaves
        // canMakePurchases at 0.
        installPackage("com.android.vending", "Google Play Store");
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric starts no real service on bindService; this makes a bind to
        // UnityDownloaderService receive the binder of a created instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UnityDownloaderService.class),
                Robolectric.buildService(UnityDownloaderService.class).create().get().onBind(null));
        // setup runs create, start, resume and visible, so AppActivity's onCreate and onResume
        // have both run.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        lua = nextHandle++;
        SummerPaySDK.addScriptListener(lua);
        ObbDownloader.addScriptListener(lua);
        // Runs tasks posted during start-up before the test body begins.
        idle();
    }

    protected static void installPackage(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        // Posted work may still log, so the main looper runs first.
        idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What reached the Lua function of this handle, in order. */
    protected static List<JsonObject> luaAnswers(int handle) {
        List<JsonObject> answers = new ArrayList<>();
        for (String message : logs(Cocos2dxLuaJavaBridge.TAG)) {
            // The trailing space keeps handle 1 from matching lines of handle 12.
            if (message.startsWith("call " + handle + " ")) {
                // The text after the prefix must be a JSON object; any other payload makes
                // asObject throw.
                answers.add(Json.parse(message.substring(("call " + handle + " ").length())).asObject());
            }
        }
        return answers;
    }

    protected JsonObject lastAnswer() {
        List<JsonObject> answers = luaAnswers(lua);
        // Gives null when the handle heard nothing, so a chained getString then fails the test
        // with NullPointerException.
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }
}
