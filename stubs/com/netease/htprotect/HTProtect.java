// Stand-in for NetEase's HTProtect anti-cheat SDK, which no registry serves: what it is given is
// logged under TAG.
package com.netease.htprotect;

import android.content.Context;
import android.util.Log;

public class HTProtect {
    public static final String TAG = "HTProtect";

    /**
     * Only logs, unlike the SDK, which starts its protection.
     */
    public static void init(Context context, String appId) {
        Log.i(TAG, "init " + appId);
    }

    public static void setRoleInfo(Context context, String roleId, String roleName, String roleAccount,
            String roleServer, String extra) {
        Log.i(TAG, "role " + roleId + " " + roleName + " " + roleAccount + " " + roleServer + " " + extra);
    }
}
