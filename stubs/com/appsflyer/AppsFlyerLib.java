// Stand-in for the AppsFlyer SDK: the attribution service is not rebuilt here. What it is given is
// logged under TAG; with no attribution server, start tells the listener that no data came.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyer";

    private static AppsFlyerLib sInstance;
    private AppsFlyerConversionListener mConversionListener;

    public static AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        mConversionListener = conversionListener;
        Log.i(TAG, "init " + devKey + " " + context.getPackageName());
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start " + context.getPackageName());
        if (mConversionListener != null) {
            mConversionListener.onConversionDataFail("no attribution server");
        }
    }

    /**
     * Only logs, sorted by key; the real SDK sends the event to its servers.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + new TreeMap<>(eventValues));
    }
}
