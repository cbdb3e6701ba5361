// Stand-in for the expansion-file downloader library, which no registry serves: the client's
// messages to the download service.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
    public static final int MSG_REQUEST_CLIENT_UPDATE = 6;

    public static Proxy CreateProxy(Messenger msg) {
        return new Proxy(msg);
    }

    /**
     * Only onClientUpdated is here; the library's proxy also pauses, resumes and aborts downloads.
     */
    public static class Proxy {
        private final Messenger mServiceMessenger;

        Proxy(Messenger serviceMessenger) {
            mServiceMessenger = serviceMessenger;
        }

        /** The service learns the client's messenger and reports its state to it. */
        public void onClientUpdated(Messenger clientMessenger) {
            Message message = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
            message.replyTo = clientMessenger;
            try {
                mServiceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
