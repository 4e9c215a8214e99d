package com.alnovio.cooperation.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alnovio.cooperationyoda.container.bean.GameInfo;
import com.alnovio.cooperationyoda.container.bean.PayInfo;

import java.util.Map;

/**
 * The channel SDK: TTSDKV2 loads the content plugin's entry class, which implements this, and
 * forwards to it.
 */
public interface ITTSDKV2 {

    String getAccountName();

    String getChnlName();

    String getCpId();

    String getDevicesId();

    String getGameId();

    String getSession();

    String getUid();

    void hideFloatView(Activity activity);

    void init(Activity activity, GameInfo gameInfo, boolean debug, int orientation, SdkCallback<String> callback);

    boolean isLogin();

    void login(Activity activity, String orientation, SdkCallback<String> callback);

    void logout(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void pay(Activity activity, PayInfo payInfo, SdkCallback<String> callback);

    void prepare(Context context);

    void setLogoutListener(SdkCallback<String> callback);

    void showFloatView(Activity activity);

    void submitExtendData(Activity activity, Map<String, String> params);

    void submitGameRoleInfo(Activity activity, String roleId, int roleLv, String roleName, String rolerBalance,
            String serverName, int vipLv, int gameCoin, Long roleCreateTime, String partyName);

    void uninit(Context context, SdkCallback<String> callback);
}
