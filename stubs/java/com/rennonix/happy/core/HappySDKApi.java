/*
 * Stand-in for the happy core plugin (com.rennonix.happy.core) that the live-video SDK's TTSDKV2
 * loads: its services can't be had here. It logs each call under the tag "HappyCore", signs in a
 * guest account made from the game it is given, and answers every payment unpaid.
 */
package com.rennonix.happy.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alnovio.cooperationyoda.container.ITTSDKV2;
import com.alnovio.cooperationyoda.container.SdkCallback;
import com.alnovio.cooperationyoda.container.bean.GameInfo;
import com.alnovio.cooperationyoda.container.bean.PayInfo;

import java.util.Map;
import java.util.UUID;

public class HappySDKApi implements ITTSDKV2 {

    private GameInfo gameInfo = new GameInfo();
    private String uid;
    private String session;
    private SdkCallback<String> logoutListener;

    private static void log(String msg) {
        Log.i("HappyCore", msg);
    }

    @Override
    public void prepare(Context application) {
        log("prepare");
    }

    @Override
    public void init(Activity activity, GameInfo gameInfo, boolean isDebug, int orientation,
            SdkCallback<String> callback) {
        log("init gameId=" + gameInfo.getGameId());
        this.gameInfo = gameInfo;
        callback.onCallback(0, "init success");
    }

    @Override
    public void login(Activity activity, SdkCallback<String> callback) {
        uid = UUID.nameUUIDFromBytes(("happy:" + gameInfo.getGameId()).getBytes()).toString().substring(0, 8);
        session = UUID.randomUUID().toString();
        log("login guest uid=" + uid);
        callback.onCallback(0, "login success");
    }

    @Override
    public void logout(Activity activity) {
        log("logout");
        uid = null;
        session = null;
        if (logoutListener != null) {
            logoutListener.onCallback(0, "logout success");
        }
    }

    @Override
    public void setLogoutListener(SdkCallback<String> callback) {
        log("setLogoutListener");
        logoutListener = callback;
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, SdkCallback<String> callback) {
        log("pay order=" + payInfo.getCpTradeNo());
        callback.onCallback(-1, "unpaid");
    }

    @Override
    public void uninit(Context context, SdkCallback<String> callback) {
        log("uninit");
        callback.onCallback(0, "uninit success");
    }

    @Override
    public boolean isLogin() {
        return uid != null;
    }

    @Override
    public String getGameId() {
        return gameInfo.getGameId();
    }

    @Override
    public String getSession() {
        return session;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void showFloatView(Activity activity) {
        log("showFloatView");
    }

    @Override
    public void hideFloatView(Activity activity) {
        log("hideFloatView");
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> maps) {
        log("submitExtendData " + maps);
    }

    @Override
    public void submitGameRoleInfo(Activity activity, String serverId, String serverName, String roleId, int gender,
            String roleName) {
        log("submitGameRoleInfo server=" + serverId + ", role=" + roleId + ", name=" + roleName);
    }

    @Override
    public void onCreate(Activity activity) {
        log("onCreate");
    }

    @Override
    public void onRestart(Activity activity) {
        log("onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        log("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        log("onPause");
    }

    @Override
    public void onStop(Activity activity) {
        log("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        log("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode);
    }
}
