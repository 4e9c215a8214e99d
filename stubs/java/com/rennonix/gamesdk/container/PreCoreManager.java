/*
 * Stand-in for the pre core (com.rennonix.gamesdk.container.PreCoreManager in pre.apk) that
 * PreLoader loads: the core's sign-in service can't be had here. It keeps its version directory
 * and what init is given, signs in a guest account made from the game's ids, and logs each call
 * under the tag "PreCore".
 */
package com.rennonix.gamesdk.container;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.rennonix.gamesdk.outer.ICoreManagerVersionWapper;
import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.model.GameParamInfo;
import com.rennonix.gamesdk.outer.model.VersionDir;

import java.util.UUID;

public class PreCoreManager implements ICoreManagerVersionWapper {

    private VersionDir versionDir;
    private GameParamInfo gameParamInfo;
    private String session;
    private long uid;

    private static void log(String msg) {
        Log.i("PreCore", msg);
    }

    @Override
    public void attach(VersionDir versionDir) {
        this.versionDir = versionDir;
        log("attach " + versionDir);
    }

    @Override
    public void init(Context context, boolean isDebugMode, GameParamInfo gameParamInfo, int orientation,
            IOperateCallback operateCallback, Activity activity) {
        this.gameParamInfo = gameParamInfo;
        uid = Math.abs(UUID.nameUUIDFromBytes((gameParamInfo.getCpId() + ":" + gameParamInfo.getGameId())
                .getBytes()).getMostSignificantBits());
        session = UUID.randomUUID().toString();
        log("init in " + versionDir + ", gameId=" + gameParamInfo.getGameId() + ", orientation=" + orientation);
        operateCallback.onCallback(0, "init success");
    }

    @Override
    public void uninit(IOperateCallback operateCallback) {
        log("uninit");
        session = null;
        if (operateCallback != null) {
            operateCallback.onCallback(0, "uninit success");
        }
    }

    @Override
    public void updateOrientation(int orientation) {
        log("updateOrientation " + orientation);
    }

    @Override
    public String getSession() {
        return session;
    }

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public int getGameId() {
        return gameParamInfo.getGameId();
    }

    @Override
    public String getCpId() {
        return gameParamInfo.getCpId();
    }

    @Override
    public String getAccountName() {
        return "guest_" + uid;
    }
}
