package com.brisaro.HOGame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * What GameApp asks of the platform's SDKs (GameApp.sdkBridge); SdkManager carries it out.
 */
public interface PlatformSdk {

    void init(Activity activity);

    boolean isSdkReady();

    boolean canUseLive();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void login();

    void advanceLogin(int type);

    void logout();

    void switchAccount();

    void pay(String orderId, String rmb, String productName, String productId, String appName, String userName,
            String spUid, String payCallbackUrl, String productDesc, String balance, String vipLevel, String level,
            String guild, String avatarName, String avatarID, String serverName, String spProductId, String serverId,
            String avatarCreateTime);

    void payExtend(String orderId, String rmb, String productName, String productId, String appName,
            String userName, String spUid, String payCallbackUrl);

    void submitRoleInfo(String uId, String roleId, String roleName, String roleLevel, String serverName,
            int serverId, String guildName, String avatarCreateTime);

    void reportRoleInfo(String uId, String roleId, String roleName, String roleLevel, String serverName,
            int serverId, String avatarCreateTime);

    void exitGame();

    void showLiveVideo(String uId, String roleId, String roleName, String serverName, String serverId,
            String channelId, String channelName);

    void customCommand(String command, String arg1, String arg2);

    void shareScreenShot();

    void shareFacebookGame();

    void inviteFacebookFriend();

    void likeFacebookGame();

    void onTextInput(String text, int inputId);

    void setLanguage(String language);
}
