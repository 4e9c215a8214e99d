package com.brisaro.HOGame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alnovio.cooperation.container.SdkCallback;
import com.alnovio.cooperation.container.TTSDKV2;
import com.alnovio.cooperationyoda.container.bean.PayInfo;
import com.rennonix.sdk.IYodaSDK;
import com.rennonix.yoda.sdk.YodaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * GameApp's SDK bridge: the channel SDK (TTSDKV2) signs in, pays, takes the role data and the
 * lifecycle, and the live-video SDK (YodaSDK) shows live video. Answers go to the engine through
 * GameApp's natives. Requests that neither SDK has a call for go to the channel SDK's
 * submitExtendData, with their name under "action" and their arguments.
 */
public class SdkManager implements PlatformSdk {

    private static final String TAG = "SdkManager";
    private static final int LIVE_APP_ID = 0; // YOUR_LIVE_APP_ID
    private static final String LIVE_PUBLIC_KEY = "YOUR_LIVE_PUBLIC_KEY";

    private static SdkManager instance = new SdkManager();

    private Activity activity;
    private boolean sdkReady = false;
    private boolean liveReady = false;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return instance;
    }

    public void prepare(Application application) {
        TTSDKV2.getInstance().prepare(application);
        YodaSDK.sharedInstance().prepare(application, LIVE_APP_ID, LIVE_PUBLIC_KEY, new IYodaSDK.PrepareRsp() {
            @Override
            public void onPrepared() {
                liveReady = true;
            }
        });
    }

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        TTSDKV2.getInstance().setLogoutListener(new SdkCallback<String>() {
            @Override
            protected boolean onResult(int code, String message) {
                GameApp.NativeCallback_SPLogoutResult();
                return false;
            }
        });
        TTSDKV2.getInstance().init(activity, null, false, TTSDKV2.ORIENTATION_LANDSCAPE, new SdkCallback<String>() {
            @Override
            protected boolean onResult(int code, String message) {
                Log.d(TAG, "init: " + code + " " + message);
                sdkReady = code == 0;
                return false;
            }
        });
    }

    @Override
    public boolean isSdkReady() {
        return sdkReady;
    }

    @Override
    public boolean canUseLive() {
        return liveReady;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TTSDKV2.getInstance().onCreate(activity);
    }

    @Override
    public void onStart() {
        TTSDKV2.getInstance().onStart(activity);
    }

    @Override
    public void onRestart() {
        TTSDKV2.getInstance().onRestart(activity);
    }

    @Override
    public void onResume() {
        TTSDKV2.getInstance().onResume(activity);
        if (liveReady) {
            YodaSDK.sharedInstance().onResume();
        }
    }

    @Override
    public void onPause() {
        TTSDKV2.getInstance().onPause(activity);
        if (liveReady) {
            YodaSDK.sharedInstance().onPause();
        }
    }

    @Override
    public void onStop() {
        TTSDKV2.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy() {
        TTSDKV2.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        TTSDKV2.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TTSDKV2.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * A signed-in account goes to the engine, with the channel name and the device id.
     */
    @Override
    public void login() {
        TTSDKV2.getInstance().login(activity, "landscape", new SdkCallback<String>() {
            @Override
            protected boolean onResult(int code, String message) {
                Log.d(TAG, "login: " + code + " " + message);
                if (code == 0) {
                    TTSDKV2 sdk = TTSDKV2.getInstance();
                    GameApp.NativeCallback_1SdkLoginResult(sdk.getAccountName(), sdk.getUid(), "", sdk.getSession(),
                            "", String.valueOf(System.currentTimeMillis() / 1000));
                    GameApp.instance.ncallback_getChnlName(sdk.getChnlName());
                    GameApp.instance.ncallback_UpdateTTDeviceID(sdk.getDevicesId());
                }
                return false;
            }
        });
    }

    @Override
    public void advanceLogin(int type) {
        login();
    }

    @Override
    public void logout() {
        TTSDKV2.getInstance().logout(activity);
    }

    /**
     * Switches the account: signs out, then in again.
     */
    @Override
    public void switchAccount() {
        logout();
        login();
    }

    @Override
    public void pay(String orderId, String rmb, String productName, String productId, String appName,
            String userName, String spUid, String payCallbackUrl, String productDesc, String balance,
            String vipLevel, String level, String guild, String avatarName, String avatarID, String serverName,
            String spProductId, String serverId, String avatarCreateTime) {
        PayInfo payInfo = newPayInfo(orderId, rmb, productName, productDesc, payCallbackUrl, spProductId);
        payInfo.setRoleId(avatarID);
        payInfo.setRoleName(avatarName);
        payInfo.setServerName(serverName);
        pay(payInfo);
    }

    @Override
    public void payExtend(String orderId, String rmb, String productName, String productId, String appName,
            String userName, String spUid, String payCallbackUrl) {
        pay(newPayInfo(orderId, rmb, productName, productName, payCallbackUrl, productId));
    }

    private PayInfo newPayInfo(String orderId, String rmb, String subject, String body, String callbackUrl,
            String productId) {
        PayInfo payInfo = new PayInfo();
        payInfo.setCpTradeNo(orderId);
        payInfo.setCpFee(Double.valueOf(rmb));
        payInfo.setSubject(subject);
        payInfo.setBody(body);
        payInfo.setCpCallbackUrl(callbackUrl);
        payInfo.setExInfo(productId);
        payInfo.setPayMethod(PayInfo.PAY_METHOD_ALL);
        payInfo.setChargeDate(System.currentTimeMillis());
        return payInfo;
    }

    private void pay(PayInfo payInfo) {
        TTSDKV2.getInstance().pay(activity, payInfo, new SdkCallback<String>() {
            @Override
            protected boolean onResult(int code, String message) {
                Log.d(TAG, "pay: " + code + " " + message);
                GameApp.NativeCallback_SPPayResult(String.valueOf(code));
                return false;
            }
        });
    }

    @Override
    public void submitRoleInfo(String uId, String roleId, String roleName, String roleLevel, String serverName,
            int serverId, String guildName, String avatarCreateTime) {
        TTSDKV2.getInstance().submitGameRoleInfo(activity, roleId, (int) number(roleLevel), roleName, "",
                serverName, 0, 0, number(avatarCreateTime), guildName);
    }

    /** The role's numbers as the engine sends them: 0 when empty or not a number. */
    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void reportRoleInfo(String uId, String roleId, String roleName, String roleLevel, String serverName,
            int serverId, String avatarCreateTime) {
        submitRoleInfo(uId, roleId, roleName, roleLevel, serverName, serverId, "", avatarCreateTime);
    }

    /**
     * Leaves through the SDK, then ends the game.
     */
    @Override
    public void exitGame() {
        TTSDKV2.getInstance().uninit(activity, new SdkCallback<String>() {
            @Override
            protected boolean onResult(int code, String message) {
                Log.d(TAG, "uninit: " + code + " " + message);
                GameApp.instance.exitApp();
                return false;
            }
        });
    }

    /**
     * Signs into the live-video SDK with the role's ids and opens its window.
     */
    @Override
    public void showLiveVideo(String uId, String roleId, String roleName, String serverName, String serverId,
            String channelId, String channelName) {
        final IYodaSDK live = YodaSDK.sharedInstance();
        live.login(activity, uId, roleId, TTSDKV2.getInstance().getSession(), new IYodaSDK.LoginRsp() {
            @Override
            public void onResult(IYodaSDK.YodaError error) {
                Log.d(TAG, "live login: " + error);
                if (error.code == 0) {
                    live.createWindow(activity, new IYodaSDK.CreateWindowRsp() {
                        @Override
                        public void onResult(IYodaSDK.YodaError error) {
                            Log.d(TAG, "live window: " + error);
                        }
                    });
                }
            }
        });
    }

    private void submitExtendData(String action, String... keysAndValues) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        TTSDKV2.getInstance().submitExtendData(activity, params);
    }

    @Override
    public void customCommand(String command, String arg1, String arg2) {
        submitExtendData("customCommand", "command", command, "arg1", arg1, "arg2", arg2);
    }

    @Override
    public void shareScreenShot() {
        submitExtendData("shareScreenShot");
    }

    @Override
    public void shareFacebookGame() {
        submitExtendData("facebookShareGame");
    }

    @Override
    public void inviteFacebookFriend() {
        submitExtendData("facebookInviteFriend");
    }

    @Override
    public void likeFacebookGame() {
        submitExtendData("facebookLikeGame");
    }

    @Override
    public void onTextInput(String text, int inputId) {
        submitExtendData("textInput", "text", text, "inputId", String.valueOf(inputId));
    }

    @Override
    public void setLanguage(String language) {
        submitExtendData("setLanguage", "language", language);
    }
}
