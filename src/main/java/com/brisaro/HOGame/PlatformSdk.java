package com.brisaro.HOGame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * What GameApp asks of the platform's SDKs (GameApp.sdkBridge); SdkManager carries it out.
 */
public interface PlatformSdk {

    void init2(Activity activity);

    boolean isSdkReady();

    boolean canUseLive();

    void onCreate2(Bundle savedInstanceState);

    void onStart2();

    void onRestart2();

    void onResume2();

    void onPause2();

    void onStop2();

    void onDestroy2();

    void onNewIntent2(Intent intent);

    void onActivityResult2(int requestCode, int resultCode, Intent data);

    void login2();

    void onWindowFocusChanged(int type);

    void logout2();

    void onReady();

    void pay2(String orderId, String rmb, String productName, String productId, String appName, String userName,
            String spUid, String payCallbackUrl, String productDesc, String balance, String vipLevel, String level,
            String guild, String avatarName, String avatarID, String serverName, String spProductId, String serverId,
            String avatarCreateTime);

    void onRoleEvent(String orderId, String rmb, String productName, String productId, String appName,
            String userName, String spUid, String payCallbackUrl);

    void submitRoleInfo(String uId, String roleId, String roleName, String roleLevel, String serverName,
            int serverId, String guildName, String avatarCreateTime);

    void reportRoleInfo(String uId, String roleId, String roleName, String roleLevel, String serverName,
            int serverId, String avatarCreateTime);

    void exitGame();

    void showLiveVideo(String uId, String roleId, String roleName, String serverName, String serverId,
            String channelId, String channelName);

    void onEventTracked(String command, String arg1, String arg2);

    void onUpdate();

    void onGameExit();

    void inviteFacebookFriend();

    void likeFacebookGame();

    void onServerSelected(String text, int inputId);

    void setLanguage(String language);
}
