/*
 * Wires the game's native services into the Cocos2d-x activity lifecycle. On create, the pay SDK,
 * the OBB downloader and the AppsFlyer helper are each given this activity. Activity results go to
 * the pay SDK, and the downloader follows resume and stop. The pay SDK is shut down on destroy.
 */
package com.funtoygame.eater.foodandroid;

import android.content.Intent;
import android.os.Bundle;

import com.lanrenia.summer.AppFlyerHelper;
import com.lanrenia.summer.ObbDownloader;
import com.lanrenia.summer.SummerPaySDK;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SummerPaySDK.getInstance().init(this);
        ObbDownloader.getInstance().init(this);
        AppFlyerHelper.initConext(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SummerPaySDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ObbDownloader.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ObbDownloader.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The pay SDK ends before super.onDestroy tears the activity down. After this, purchase
        // calls reach the Lua listener no more, as StartTest checks.
        SummerPaySDK.getInstance().onDestroy();
        super.onDestroy();
    }
}
