/*
 * Part of a replacement of the APK-expansion downloader library, written from the game's calls:
 * the download service. Before downloading it asks Google Play's licence server for the files;
 * that server is a stand-in here (PlayLicenceServer) and always refuses, so the service reports
 * the refusal. Without wifi it waits for the player's leave to use the cellular network.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

public abstract class DownloaderService extends Service implements IDownloaderService {

    private IStub serviceStub;
    private IDownloaderClient client;
    private int state;
    private int flags;

    @Override
    public void onCreate() {
        super.onCreate();
        serviceStub = DownloaderServiceMarshaller.CreateStub(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceStub.getMessenger().getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownload();
        return START_NOT_STICKY;
    }

    private void startDownload() {
        NetworkInfo wifi = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean onWifi = wifi != null && wifi.isConnected();
        if (!onWifi && (flags & FLAGS_DOWNLOAD_OVER_CELLULAR) == 0) {
            setState(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
            return;
        }
        setState(IDownloaderClient.STATE_CONNECTING);
        if (!PlayLicenceServer.allowsDownload(this)) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
    }

    private void setState(int newState) {
        state = newState;
        Log.i("DownloaderService", "state " + newState);
        if (client != null) {
            client.onDownloadStateChanged(state);
        }
    }

    @Override
    public void requestPauseDownload() {
        setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
    }

    @Override
    public void requestContinueDownload() {
        startDownload();
    }

    @Override
    public void setDownloadFlags(int flags) {
        this.flags = flags;
    }

    /**
     * A client that connects is told the current state at once.
     */
    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        client = DownloaderClientMarshaller.CreateProxy(clientMessenger);
        if (state != 0) {
            client.onDownloadStateChanged(state);
        }
    }
}
