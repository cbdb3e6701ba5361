// Stand-in for the Cocos2d-x engine's activity: the engine itself is not rebuilt here.
// It keeps what the game's Java layer calls: the GL-thread queue and the helper's start.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }

    /** Queues the task for later on one thread, as the engine's GL thread does. */
    public void runOnGLThread(Runnable runnable) {
        // Runs tasks on the main thread, unlike Cocos2d-x's own GL thread.
        mGLHandler.post(runnable);
    }
}
