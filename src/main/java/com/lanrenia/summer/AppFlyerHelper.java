/*
 * Starts the AppsFlyer attribution SDK and logs named events to it from JSON strings. initConext
 * must run first. It stores the activity in a static field that trackEvent later reads to get the
 * Application. It also registers a listener whose callbacks only write attribution results to the
 * debug log.
 */
package com.lanrenia.summer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.funtoygame.eater.foodandroid.AppActivity;

import java.util.HashMap;
import java.util.Map;

public class AppFlyerHelper {

    public static final String APPKEY = "YOUR_APPSFLYER_DEV_KEY";

    private static AppActivity mContext;

    public static void initConext(Context ctx) {
        // The cast requires an AppActivity; any other Context throws ClassCastException here,
        // before the SDK is set up.
        mContext = (AppActivity) ctx;
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " +
                            conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };

        // The SDK is initialised with the key and listener and then started, both on the
        // Application object rather than the activity.
        AppsFlyerLib.getInstance().init(APPKEY, conversionListener, mContext.getApplication());
        AppsFlyerLib.getInstance().start(mContext.getApplication());
    }

    public static void trackEvent(String json) {
        try {
            // Input has the form {"event":"level_up","values":[{"id":"score","value":"120"}]},
            // which becomes event level_up with the map {score=120}; a missing event name becomes
            // the empty string.
            JsonObject jsonObject = Json.parse(json).asObject();
            String event = jsonObject.getString("event", "");
            JsonArray params = jsonObject.get("values").asArray();
            Map<String, Object> eventValue = new HashMap<String, Object>();
            for (JsonValue param : params) {
                JsonObject paramObj = param.asObject();
                // Every id and value must be a JSON string; a number, a missing "values" array or
                // a malformed document throws, and the catch below drops the whole event after
                // printing the message.
                eventValue.put(paramObj.get("id").asString(), paramObj.get("value").asString());
            }

            AppsFlyerLib.getInstance().logEvent(mContext.getApplication(), event, eventValue);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }
}
