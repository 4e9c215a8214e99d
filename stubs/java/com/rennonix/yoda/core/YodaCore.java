/*
 * Stand-in for the live-video core plugin (com.rennonix.yoda.core) that YodaSDK loads: a video
 * service can't be had here. It logs each call under the tag "YodaCore" and keeps the state of its
 * window: signed in, created, maximised, paused.
 */
package com.rennonix.yoda.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rennonix.sdk.IYodaSDK;

public class YodaCore implements IYodaSDK {

    private static final YodaError OK = new YodaError(0, "success");

    private String openId;
    private boolean windowCreated;
    private CloseRsp closeRsp;

    private static void log(String msg) {
        Log.i("YodaCore", msg);
    }

    @Override
    public void prepare(Context context, int appId, String publicKey) {
        log("prepare appId=" + appId + " in " + context.getClass().getSimpleName());
    }

    @Override
    public void prepare(Context context, int appId, String publicKey, PrepareRsp rsp) {
        prepare(context, appId, publicKey);
        rsp.onPrepared();
    }

    @Override
    public void login(Context context, String guid, String openId, String token, LoginRsp rsp) {
        this.openId = openId;
        log("login guid=" + guid + ", openId=" + openId + ", token=" + token);
        rsp.onResult(OK);
    }

    @Override
    public void createWindow(Context context, CreateWindowRsp rsp) {
        if (openId == null) {
            rsp.onResult(new YodaError(-2, "not logged in"));
            return;
        }
        windowCreated = true;
        log("createWindow inflater=" + context.getSystemService(Context.LAYOUT_INFLATER_SERVICE).getClass().getSimpleName());
        rsp.onResult(OK);
    }

    @Override
    public void maximizeWindow() {
        log("maximizeWindow created=" + windowCreated);
    }

    @Override
    public void close() {
        log("close");
        windowCreated = false;
        if (closeRsp != null) {
            closeRsp.onClose();
        }
    }

    @Override
    public boolean isCreatedWindow() {
        return windowCreated;
    }

    @Override
    public String getVersionInfo() {
        return " core:stand-in";
    }

    @Override
    public void setDevMode(int mode) {
        log("setDevMode " + mode);
    }

    @Override
    public void setFontPath(Context context, String fullPath) {
        log("setFontPath " + fullPath);
    }

    @Override
    public void setOnCloseCallback(CloseRsp rsp) {
        log("setOnCloseCallback");
        closeRsp = rsp;
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }
}
