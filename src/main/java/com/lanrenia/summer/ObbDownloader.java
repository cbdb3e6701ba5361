/*
 * Drives the download of the app's main expansion (OBB) file and reports each step to a Lua
 * callback as a JSON string. One lazily created instance shares static state with the static
 * methods: init stores the activity, and addScriptListener stores the Lua function handle.
 * StartGoogleObb and removeScriptListener both need init to have run. StartGoogleObb moves onto
 * the UI thread, checks the channel and whether the file is on disk, and then either tells Lua to
 * unpack it or starts the download service. Download state and progress arrive through the
 * IDownloaderClient callbacks, and every message to Lua is posted to the GL thread.
 */
package com.lanrenia.summer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Messenger;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.funtoygame.eater.foodandroid.AppActivity;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;
import com.unity3d.plugin.downloader.UnityDownloaderService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ObbDownloader implements IDownloaderClient {
    private static ObbDownloader gInstance;

    /**
     * Handle of the registered Lua function; 0 means none, and messages are only sent while it is
     * above 0.
     */
    private static int mListener;

    private static final String PACKAGE_CHANNEL_VALUE = "PACKAGE_CHANNEL_VALUE";

    private boolean isPermissionSuccess = false;

    /**
     * Created only once a download has been started; until then onResume and onStop do nothing,
     * and afterwards they connect it to and disconnect it from the service.
     */
    private IStub mDownloaderClientStub;

    private static Cocos2dxActivity mContext;


    private ObbDownloader() {
    }

    public List<String> transformText(final Context activity, List<String> group) {
        return new ArrayList<>();
    }

    private void requestPermission(String[]... permissions) {
    }

    public static ObbDownloader getInstance() {
        if (gInstance == null) {
            gInstance = new ObbDownloader();
        }
        return gInstance;
    }

    public void init(Cocos2dxActivity mActivity) {
        mContext = mActivity;
        // Sets the public key on the download service class, so init must run before any download
        // is started.
        UnityDownloaderService.BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    }

    public static void StartGoogleObb() {

        mContext.runOnUiThread(new Runnable() {
            public void run() {
                getInstance().startGoogleObbLogical();
            }
        });
    }

    private void startGoogleObbLogical()
    {
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                String channel = "google";
                // Meta-data PACKAGE_CHANNEL_VALUE picks the channel; when absent or empty it stays
                // "google", and any other channel makes the rest of the method do nothing.
                String value = appInfo.metaData.getString(PACKAGE_CHANNEL_VALUE);
                if (value != null && !value.equalsIgnoreCase("")) {
                    channel = value;
                }
                if(channel.equalsIgnoreCase("google")){
                    if(getInstance().getObbFileIsExistAndComplete()){
                        if (mListener > 0){
                            // The file is already present, so Lua gets its full save path with
                            // state startUncompress and no download is started.
                            JsonObject jsConfig = Json.object().add("sourcePath", Helpers.generateSaveFileName( mContext, getInstance().getObbFileName())).add("state", "startUncompress");
                            mContext.runOnGLThread(new Runnable() {
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener,jsConfig.toString());

                                }         
                                }); 
                        }
                    }else{
                        // This intent reopens AppActivity as a launcher start and is handed,
                        // wrapped in a PendingIntent, to the downloader marshaller.
                        Intent launchIntent = new Intent(mContext, AppActivity.class);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        launchIntent.setAction(Intent.ACTION_MAIN);
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(mContext, pendingIntent, UnityDownloaderService.class);
                        // NO_DOWNLOAD_REQUIRED means nothing needs fetching, so no stub is made
                        // and Lua is not told; otherwise the stub is created with this instance as
                        // the client that receives the callbacks below.
                        if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                            getInstance().mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, UnityDownloaderService.class);

                            if (mListener > 0){
                                JsonObject jsConfig = Json.object().add("state", "startService");
                                mContext.runOnGLThread(new Runnable() {
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener,jsConfig.toString());
                                        
                                    }          
                                }); 
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(mContext);
        }
    }

    public void onStop() {
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.disconnect(mContext);
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Hands the service the stub's messenger so it can send state and progress back to this
        // client; this relies on the stub made in startGoogleObbLogical.
        DownloaderServiceMarshaller.CreateProxy(m).onClientUpdated(mDownloaderClientStub.getMessenger());

    }

    @Override
    public void onDownloadStateChanged(final int newState) {
        if (mListener > 0){
            JsonObject jsConfig = Json.object().add("newState", String.valueOf(newState)).add("state", "stateChanged");
            // Only the completed state carries sourcePath, the same save path sent with
            // startUncompress, so Lua can unpack right after the download ends.
            if(newState == IDownloaderClient.STATE_COMPLETED){
                jsConfig.add("sourcePath",Helpers.generateSaveFileName(mContext,getInstance().getObbFileName()));
            }
            
            mContext.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener,jsConfig.toString());
                    
                }         
                });
        }
    }

    @Override
    public void onDownloadProgress(final DownloadProgressInfo progress) {
        if (mListener > 0){
            // All numbers are sent as strings: the byte total, the bytes received so far and the
            // remaining time reported by the downloader.
            JsonObject jsConfig = Json.object().add("total", Long.toString(progress.mOverallTotal)).add("progress",Long.toString(progress.mOverallProgress)).add("state","downloadProgress").add("timeRemain",Long.toString(progress.mTimeRemaining));
            mContext.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener,jsConfig.toString());
                }         
                });
        }
    }


    private String getVersionCode(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        String code = "";
        try {
            // A failed lookup leaves the empty string, which yields a name like
            // main..com.example.app.obb.
            code = "" + manager.getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    private String getObbFileName(){
        // For versionCode 12 and package com.example.app this gives main.12.com.example.app.obb,
        // the name the downloader saves under.
        return "main." + getVersionCode(mContext) + "." + mContext.getPackageName() + ".obb";
    }

    private boolean getObbFileIsExistAndComplete()
    {
        String fileName = getObbFileName();
        File file = new File(Helpers.generateSaveFileName(mContext, fileName));
        // Returns true whenever the file exists, whatever its size.
        return file.exists();
    }

    public static void addScriptListener(final int listener_) {
        // Releasing first keeps only one Lua function held. The new handle is set at once, so the
        // queued release sees that mListener changed and leaves it in place.
        removeScriptListener();
        mListener = listener_;
    }

    public static void removeScriptListener() {
        if (mListener != 0) {
            // Release the listener registered now, not one added before this runs.
            final int oldListener = mListener;
            // The release runs on the GL thread, where the Lua state is used.
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(oldListener);
                    if (mListener == oldListener) {
                        mListener = 0;
                    }
                }
            });
        }

    }
}
