// Stand-in for Unity's expansion-file download service: the download comes from Google Play's
// servers after a licence check, and neither is here. The licence check goes to a licence-server
// stand-in that always refuses, so the service never makes the file: it reports the file as
// completed when it is in place and as unlicensed when it is not.
package com.unity3d.plugin.downloader;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public class UnityDownloaderService extends Service {
    public static String BASE64_PUBLIC_KEY = "";

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only client-update requests get a reply here; pause, resume and abort requests are
            // dropped, unlike the downloader library's service, which acts on them.
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                reportState(msg.replyTo);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    private void reportState(Messenger client) {
        try {
            // Without the file the licence check goes to the licence-server stand-in, which always
            // refuses.
            int state = Helpers.mainFileExists(this) ? IDownloaderClient.STATE_COMPLETED
                    : IDownloaderClient.STATE_FAILED_UNLICENSED;
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (PackageManager.NameNotFoundException | RemoteException e) {
            e.printStackTrace();
        }
    }
}
