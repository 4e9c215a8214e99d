/*
 * Stand-in for the channel SDK, the content plugin (com.alnovio.cooperation.content) that
 * TTSDKV2 loads: sign-in and payment services can't be had here. It logs each call under the tag
 * "ChannelSDK", answers init at once, signs in a guest account made
 * from the device and the game it is given, and answers every payment unpaid.
 */
package com.alnovio.cooperation.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.alnovio.cooperation.container.ITTSDKV2;
import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperationyoda.container.bean.GameInfo;
import com.alnovio.cooperationyoda.container.bean.PayInfo;

import java.util.Map;
import java.util.UUID;

public class DefaultSDKApi implements ITTSDKV2 {

    private static final String TAG = "ChannelSDK";

    private Context appContext;
    private GameInfo gameInfo = new GameInfo();
    private SdkCallback<String> logoutListener;
    private String uid;
    private String session;

    private static void log(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    public void prepare(Context context) {
        appContext = context.getApplicationContext();
        log("prepare " + appContext.getPackageName());
    }

    @Override
    public void init(Activity activity, GameInfo gameInfo, boolean debug, int orientation,
            SdkCallback<String> callback) {
        log("init gameId=" + gameInfo.getGameId() + ", debug=" + debug + ", orientation=" + orientation);
        this.gameInfo = gameInfo;
        callback.onCallback(0, "init success");
    }

    @Override
    public void login(Activity activity, String orientation, SdkCallback<String> callback) {
        String guest = getDevicesId() + ":" + gameInfo.getGameId();
        uid = UUID.nameUUIDFromBytes(guest.getBytes()).toString().replace("-", "").substring(0, 16);
        session = UUID.randomUUID().toString();
        log("login orientation=" + orientation + ", guest uid=" + uid);
        callback.onCallback(0, "login success");
    }

    @Override
    public void logout(Activity activity) {
        log("logout uid=" + uid);
        uid = null;
        session = null;
        if (logoutListener != null) {
            logoutListener.onCallback(0, "logout success");
        }
    }

    @Override
    public void setLogoutListener(SdkCallback<String> callback) {
        logoutListener = callback;
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, SdkCallback<String> callback) {
        log("pay order=" + payInfo.getCpTradeNo() + ", fee=" + payInfo.getCpFee() + ", subject=" + payInfo.getSubject()
                + ", role=" + payInfo.getRoleId());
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
    public String getAccountName() {
        return uid == null ? null : "guest_" + uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getSession() {
        return session;
    }

    @Override
    public String getGameId() {
        return gameInfo.getGameId();
    }

    @Override
    public String getCpId() {
        return appContext.getPackageName();
    }

    @Override
    public String getChnlName() {
        return "sptt2";
    }

    @Override
    public String getDevicesId() {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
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
    public void submitExtendData(Activity activity, Map<String, String> params) {
        log("submitExtendData " + params);
    }

    @Override
    public void submitGameRoleInfo(Activity activity, String roleId, int roleLv, String roleName,
            String rolerBalance, String serverName, int vipLv, int gameCoin, Long roleCreateTime, String partyName) {
        log("submitGameRoleInfo role=" + roleId + ", level=" + roleLv + ", name=" + roleName + ", server="
                + serverName + ", created=" + roleCreateTime + ", party=" + partyName);
    }

    @Override
    public void onCreate(Activity activity) {
        log("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        log("onStart");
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
        log("onNewIntent " + intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode);
    }
}
