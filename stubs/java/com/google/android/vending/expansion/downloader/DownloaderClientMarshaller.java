/*
 * Part of a replacement of the APK-expansion downloader library, written from the game's calls:
 * carries the service's reports to the client through Messengers, and starts the service when an
 * expansion file is missing.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.impl.DownloadInfo;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;

public class DownloaderClientMarshaller {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 1;

    private static final int MSG_ONDOWNLOADSTATE_CHANGED = 1;
    private static final int MSG_ONDOWNLOADPROGRESS = 2;

    /**
     * What the service holds to report to a client.
     */
    public static IDownloaderClient CreateProxy(final Messenger client) {
        return new IDownloaderClient() {
            private void send(Message message) {
                try {
                    client.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceConnected(Messenger m) {
                // the client learns of the service when it binds, not from the service
            }

            @Override
            public void onDownloadStateChanged(int newState) {
                send(Message.obtain(null, MSG_ONDOWNLOADSTATE_CHANGED, newState, 0));
            }

            @Override
            public void onDownloadProgress(DownloadProgressInfo progress) {
                Message message = Message.obtain(null, MSG_ONDOWNLOADPROGRESS);
                Bundle data = new Bundle();
                data.putLong("total", progress.mOverallTotal);
                data.putLong("progress", progress.mOverallProgress);
                data.putLong("timeRemaining", progress.mTimeRemaining);
                data.putFloat("speed", progress.mCurrentSpeed);
                message.setData(data);
                send(message);
            }
        };
    }

    /**
     * The client's end: it binds to the service on connect and hands the service's reports to the
     * client on the main thread.
     */
    public static IStub CreateStub(final IDownloaderClient client, final Class<?> downloaderService) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                    client.onDownloadStateChanged(msg.arg1);
                } else if (msg.what == MSG_ONDOWNLOADPROGRESS) {
                    Bundle data = msg.getData();
                    client.onDownloadProgress(new DownloadProgressInfo(data.getLong("total"),
                            data.getLong("progress"), data.getLong("timeRemaining"), data.getFloat("speed")));
                }
            }
        });
        final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                client.onServiceConnected(new Messenger(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        return new IStub() {
            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context context) {
                context.bindService(new Intent(context, downloaderService), connection, Context.BIND_AUTO_CREATE);
            }

            @Override
            public void disconnect(Context context) {
                context.unbindService(connection);
            }
        };
    }

    /**
     * A download is required when this app version's expansion files were never checked, or one
     * of the expected files is missing or of another size (such a file is deleted); then the
     * service is started.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        DownloadsDB db = DownloadsDB.getDB(context);
        boolean required = db.getLastCheckedVersionCode() != versionCode;
        DownloadInfo[] downloads = db.getDownloads();
        db.close();
        if (!required) {
            for (DownloadInfo download : downloads) {
                if (!Helpers.doesFileExist(context, download.mFileName, download.mTotalBytes, true)) {
                    required = true;
                }
            }
        }
        if (!required) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }
}
