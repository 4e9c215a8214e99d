/*
 * Part of a replacement of the APK-expansion downloader library, written from the game's calls:
 * carries a client's requests to the download service through Messengers.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {

    private static final int MSG_REQUEST_PAUSE = 1;
    private static final int MSG_REQUEST_CONTINUE = 2;
    private static final int MSG_SET_FLAGS = 3;
    private static final int MSG_CLIENT_UPDATED = 4;

    /**
     * What the client holds to reach the service.
     */
    public static IDownloaderService CreateProxy(final Messenger service) {
        // Flags travel in arg1 and the client's Messenger in replyTo, with message codes of this
        // class's own. The Google library instead puts both in the message's Bundle under its own
        // codes, so these messages and the library's own stub do not understand each other.
        return new IDownloaderService() {
            private void send(int what, int arg, Messenger replyTo) {
                Message message = Message.obtain(null, what, arg, 0);
                message.replyTo = replyTo;
                try {
                    service.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestPauseDownload() {
                send(MSG_REQUEST_PAUSE, 0, null);
            }

            @Override
            public void requestContinueDownload() {
                send(MSG_REQUEST_CONTINUE, 0, null);
            }

            @Override
            public void setDownloadFlags(int flags) {
                send(MSG_SET_FLAGS, flags, null);
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                send(MSG_CLIENT_UPDATED, 0, clientMessenger);
            }
        };
    }

    /**
     * The service's end: it hands the clients' requests to the service on the main thread.
     */
    public static IStub CreateStub(final IDownloaderService service) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REQUEST_PAUSE:
                        service.requestPauseDownload();
                        break;
                    case MSG_REQUEST_CONTINUE:
                        service.requestContinueDownload();
                        break;
                    case MSG_SET_FLAGS:
                        service.setDownloadFlags(msg.arg1);
                        break;
                    case MSG_CLIENT_UPDATED:
                        service.onClientUpdated(msg.replyTo);
                        break;
                    default:
                }
            }
        });
        return new IStub() {
            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context context) {
            }

            @Override
            public void disconnect(Context context) {
            }
        };
    }
}
