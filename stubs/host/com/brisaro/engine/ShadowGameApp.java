/*
 * Stand-in for the game engine, libHOGame, which can't run here: a Robolectric shadow of
 * GameApp's native methods. Each call is logged with its arguments under the tag "HOGameEngine"
 * and kept in calls. It answers what GameApp needs to go on (activation, start, context creation,
 * touches taken), hands back the content type it was given, and reports the loading progress set
 * in startupProgress and mapProgress and the performance and resolution scale set in performance
 * and resolutionScale. It drives nothing.
 */
package com.brisaro.engine;

import android.util.Log;

import com.brisaro.HOGame.GameApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(GameApp.class)
public class ShadowGameApp extends ShadowActivity {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static volatile byte[] lastData;
    public static volatile float startupProgress;
    public static volatile float mapProgress;
    public static volatile int ticks;
    public static volatile int performance;
    public static volatile float resolutionScale = 1.0f;
    private static volatile int contentType;

    private static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            line.append(i > 0 ? ", " : "").append(arg instanceof byte[] ? "byte[" + ((byte[]) arg).length + "]" : arg);
        }
        Log.i("HOGameEngine", line.append(')').toString());
        calls.add(line.toString());
    }

    /** The calls made to name so far, in order, each as "name(arg, ...)". */
    public static List<String> callsTo(String name) {
        List<String> found = new ArrayList<String>();
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(name + "(")) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    @Implementation
    protected static void NativeCallback_1SdkLoginResult(String userName, String uId, String userPW, String token,
            String sign, String timeStamp) {
        record("NativeCallback_1SdkLoginResult", userName, uId, userPW, token, sign, timeStamp);
    }

    @Implementation
    protected static void NativeCallback_CustomSPCommand(String command, String arg1, String arg2) {
        record("NativeCallback_CustomSPCommand", command, arg1, arg2);
    }

    @Implementation
    protected static void NativeCallback_SPLogoutResult() {
        record("NativeCallback_SPLogoutResult");
    }

    @Implementation
    protected static void NativeCallback_SPPayResult(String payStatus) {
        record("NativeCallback_SPPayResult", payStatus);
    }

    @Implementation
    protected static void NativeCallback_SPYYBLoginFailResult(int errorCode) {
        record("NativeCallback_SPYYBLoginFailResult", errorCode);
    }

    @Implementation
    protected static void NativeCallback_SPYYBLoginResult(String code, String openid, int payToken, String userKey,
            long timestamp, String sig, String uName) {
        record("NativeCallback_SPYYBLoginResult", code, openid, payToken, userKey, timestamp, sig, uName);
    }

    @Implementation
    protected static void NativeCallback_SPYYBPayResult(String msg, String price) {
        record("NativeCallback_SPYYBPayResult", msg, price);
    }

    @Implementation
    protected static void NativeCallback_YYBLogoutGame() {
        record("NativeCallback_YYBLogoutGame");
    }

    @Implementation
    protected static void NativeCallback_onEnterBack() {
        record("NativeCallback_onEnterBack");
    }

    @Implementation
    protected static void NativeCallback_onEnterFront() {
        record("NativeCallback_onEnterFront");
    }

    @Implementation
    protected static String ncallback_0d036f4f84cb2c19b062b14ebedb66cd() {
        record("ncallback_0d036f4f84cb2c19b062b14ebedb66cd");
        return "";
    }

    @Implementation
    protected static void ncallback_1a9d7dd0cb9454bc6e0c06d25d66638c(String arg1, String arg2, String arg3,
            String arg4) {
        record("ncallback_1a9d7dd0cb9454bc6e0c06d25d66638c", arg1, arg2, arg3, arg4);
    }

    @Implementation
    protected static void ncallback_49c3a9cbf848091726430375888954bf(int id, boolean error, String response) {
        record("ncallback_49c3a9cbf848091726430375888954bf", id, error, response);
    }

    @Implementation
    protected static int ncallback_GetContentType() {
        record("ncallback_GetContentType");
        return contentType;
    }

    @Implementation
    protected static float ncallback_GetMapLoadingProgress() {
        return mapProgress;
    }

    @Implementation
    protected static float ncallback_GetStartupLoadingProgress() {
        return startupProgress;
    }

    @Implementation
    protected static void ncallback_SetContentType(int type) {
        record("ncallback_SetContentType", type);
        contentType = type;
    }

    @Implementation
    protected static void ncallback_SleepMainThread(float timeout) {
        record("ncallback_SleepMainThread", timeout);
    }

    @Implementation
    protected static void ncallback_UpdateDeviceInfo(String model, String osVersion, String macAddress, String imei,
            String deviceIdentifier) {
        record("ncallback_UpdateDeviceInfo", model, osVersion, macAddress, imei, deviceIdentifier);
    }

    @Implementation
    protected static int ncallback_a57250fac93d7f3e34fb5fe91eca35bd() {
        record("ncallback_a57250fac93d7f3e34fb5fe91eca35bd");
        return 0;
    }

    @Implementation
    protected static void ncallback_bcb44ae41a5fd5b04fa2371a56fd3879(int id, int size, boolean error, byte[] data) {
        lastData = data;
        record("ncallback_bcb44ae41a5fd5b04fa2371a56fd3879", id, size, error, data);
    }

    @Implementation
    protected static void ncallback_c20f3ce3513424b06989a42fc6f51ab7(int id, float value) {
        record("ncallback_c20f3ce3513424b06989a42fc6f51ab7", id, value);
    }

    @Implementation
    protected static void ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd(int id, int total, int progress) {
        record("ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd", id, total, progress);
    }

    @Implementation
    protected static void ncallback_dcb39f456a2002f3e563217fbbd12fe7(int id, boolean error) {
        record("ncallback_dcb39f456a2002f3e563217fbbd12fe7", id, error);
    }

    @Implementation
    protected static void ncallback_fd724baf5267862ee583e6cbfafac7bc(int size, byte[] data) {
        lastData = data;
        record("ncallback_fd724baf5267862ee583e6cbfafac7bc", size, data);
    }

    @Implementation
    protected String NativeCallback_GetClientConfig(String config) {
        record("NativeCallback_GetClientConfig", config);
        return "";
    }

    @Implementation
    protected String NativeCallback_GetEntryConfig(String config) {
        record("NativeCallback_GetEntryConfig", config);
        return "";
    }

    @Implementation
    protected String NativeCallback_GetSpConfig(String config) {
        record("NativeCallback_GetSpConfig", config);
        return "";
    }

    @Implementation
    protected String NativeCallback_GetSpTargetType() {
        record("NativeCallback_GetSpTargetType");
        return "";
    }

    @Implementation
    protected boolean NativeCallback_IsInterruptionActive() {
        return false;
    }

    @Implementation
    protected boolean NativeCallback_OnPressedBack() {
        record("NativeCallback_OnPressedBack");
        return false;
    }

    @Implementation
    protected boolean ncallback_00856e6ed9bc4dde0025683a2866ae62(boolean active) {
        record("ncallback_00856e6ed9bc4dde0025683a2866ae62", active);
        return true;
    }

    @Implementation
    protected float ncallback_0ab0331a3169d84f30e32587392d10d4() {
        record("ncallback_0ab0331a3169d84f30e32587392d10d4");
        return resolutionScale;
    }

    @Implementation
    protected boolean ncallback_15b30b7c011845d8e98ab04054819bb5(int width, int height, float diagonal,
            boolean flag) {
        record("ncallback_15b30b7c011845d8e98ab04054819bb5", width, height, diagonal, flag);
        return true;
    }

    @Implementation
    protected void ncallback_1ee9897b9765a4dba1dd8987934ef019(boolean navigationVisible) {
        record("ncallback_1ee9897b9765a4dba1dd8987934ef019", navigationVisible);
    }

    @Implementation
    protected void ncallback_2a72270d89e385ec2435b6806271faee() {
        record("ncallback_2a72270d89e385ec2435b6806271faee");
    }

    @Implementation
    protected int ncallback_30a5d94ab9d6bdc81e19d415ceea3579() {
        record("ncallback_30a5d94ab9d6bdc81e19d415ceea3579");
        return performance;
    }

    @Implementation
    protected boolean ncallback_5135700f5d3f4a3a8fd53c833a66f5c1() {
        record("ncallback_5135700f5d3f4a3a8fd53c833a66f5c1");
        return true;
    }

    @Implementation
    protected void ncallback_530183908992be8da21c9b61e8859c66(String text) {
        record("ncallback_530183908992be8da21c9b61e8859c66", text);
    }

    @Implementation
    protected boolean ncallback_58a7606c6850cf1d1c10f3b7539d020e(long availMem) {
        record("ncallback_58a7606c6850cf1d1c10f3b7539d020e", availMem);
        return false;
    }

    @Implementation
    protected String ncallback_5fc79e4664bc66175aa62c9500027689() {
        record("ncallback_5fc79e4664bc66175aa62c9500027689");
        return "";
    }

    @Implementation
    protected void ncallback_8f3b0d49d4703c30fa0c65719a7c4146(String language) {
        record("ncallback_8f3b0d49d4703c30fa0c65719a7c4146", language);
    }

    @Implementation
    protected void ncallback_8f5798509bc86eeb660201c67bddfc93(int msgBoxId, int button) {
        record("ncallback_8f5798509bc86eeb660201c67bddfc93", msgBoxId, button);
    }

    @Implementation
    protected boolean ncallback_GetMusicEnabled() {
        return true;
    }

    @Implementation
    protected void ncallback_SetYiJieChannel(String yiJieChannel) {
        record("ncallback_SetYiJieChannel", yiJieChannel);
    }

    @Implementation
    protected void ncallback_UpdateTTDeviceID(String ttDeviceId) {
        record("ncallback_UpdateTTDeviceID", ttDeviceId);
    }

    @Implementation
    protected int ncallback_a232525d9e111abe5922da55ccf1cda0() {
        record("ncallback_a232525d9e111abe5922da55ccf1cda0");
        return 0;
    }

    @Implementation
    protected void ncallback_aa0da4cd257af7f7db4acdd7ed8c3c30(String text, int inputId) {
        record("ncallback_aa0da4cd257af7f7db4acdd7ed8c3c30", text, inputId);
    }

    @Implementation
    protected void ncallback_aa72e47328810372f8cee3a40a8e2842() {
        record("ncallback_aa72e47328810372f8cee3a40a8e2842");
    }

    @Implementation
    protected void ncallback_b7b8a14af93b8d8926f520a29153e985(boolean wifiAvailable, boolean wifiConnected) {
        record("ncallback_b7b8a14af93b8d8926f520a29153e985", wifiAvailable, wifiConnected);
    }

    @Implementation
    protected void ncallback_d2905d645ee0673f930cfeb43e487c68(int width, int height) {
        record("ncallback_d2905d645ee0673f930cfeb43e487c68", width, height);
    }

    @Implementation
    protected void ncallback_f2247788582ca931a3a4392b5d7b5b21() {
        // the engine's timer tick, ten times a second: counted, not logged
        ticks++;
    }

    @Implementation
    protected boolean ncallback_f6312d34d810a93c4f85e848f9745024(int action, int x, int y, int pointerId,
            long time) {
        record("ncallback_f6312d34d810a93c4f85e848f9745024", action, x, y, pointerId, time);
        return true;
    }

    @Implementation
    protected boolean ncallback_fc97504b96c86286f729001ec482c2aa() {
        record("ncallback_fc97504b96c86286f729001ec482c2aa");
        return false;
    }

    @Implementation
    protected void ncallback_getChnlName(String chnlName) {
        record("ncallback_getChnlName", chnlName);
    }
}
