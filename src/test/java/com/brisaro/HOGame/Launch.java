package com.brisaro.HOGame;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.brisaro.engine.ShadowGameApp;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts GameApp as the launcher does, and plays the device's part around it in tests.
 */
final class Launch {

    private Launch() {
    }

    /**
     * GameApp started with no expansion file expected and the engine's record of calls emptied:
     * the setting of the tests of GameApp's own jobs.
     */
    static ActivityController<GameApp> startChecked() {
        expansionFilesChecked();
        ShadowGameApp.calls.clear();
        return start();
    }

    /** The device's network of this type, connected or not. */
    static void network(int type, boolean connected) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for at most five seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(true, condition.call());
    }

    /**
     * What an earlier check of the expansion files left: checked for this version, with these
     * expected files (name, size, ...).
     */
    static void expansionFilesChecked(Object... namesAndSizes) {
        Application app = RuntimeEnvironment.getApplication();
        DownloadsDB db = DownloadsDB.getDB(app);
        ContentValues version = new ContentValues();
        version.put("versioncode", 1);
        db.getWritableDatabase().insert("metadata", null, version);
        for (int i = 0; i < namesAndSizes.length; i += 2) {
            ContentValues file = new ContentValues();
            file.put("filename", (String) namesAndSizes[i]);
            file.put("totalbytes", (Long) namesAndSizes[i + 1]);
            db.getWritableDatabase().insert("downloads", null, file);
        }
        db.close();
    }

    /** The download service that GameApp binds to, made as the device makes it. */
    static GameFileDownloader downloader;

    /**
     * GameApp from the launcher intent, created, started, resumed and shown, on a device with room
     * that binds GameApp to its download service.
     */
    static ActivityController<GameApp> start() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<GameApp> controller = Robolectric.buildActivity(GameApp.class, launch).create();
        downloader = Robolectric.buildService(GameFileDownloader.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GameFileDownloader.class),
                downloader.onBind(null));
        controller.start().postCreate(null).resume().visible();
        idle();
        return controller;
    }
}
