/*
 * Contract for the game SDK: initialization, login, logout, payment, floating view, role and extra
 * data reporting, and forwarding of activity lifecycle and result callbacks. Results of init,
 * login, pay, the logout listener and uninit come back through SdkCallback<String>.
 */
package com.alnovio.cooperationyoda.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alnovio.cooperationyoda.container.bean.GameInfo;
import com.alnovio.cooperationyoda.container.bean.PayInfo;

import java.util.Map;

public interface ITTSDKV2 {

    String getGameId();

    String getSession();

    String getUid();

    void hideFloatView(Activity activity);

    /**
     * orientation is a plain int; TTSDKV2 defines 1 for portrait and 2 for landscape.
     */
    void init(Activity activity, GameInfo gameInfo, boolean isDebug, int orientation, SdkCallback<String> callback);

    boolean isLogin();

    void login(Activity activity, SdkCallback<String> callback);

    void logout(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void pay(Activity activity, PayInfo payInfo, SdkCallback<String> callback);

    /**
     * TTSDKV2 requires an Application context here and throws otherwise.
     */
    void prepare(Context application);

    void setLogoutListener(SdkCallback<String> callback);

    void showFloatView(Activity activity);

    void submitExtendData(Activity activity, Map<String, String> maps);

    void submitGameRoleInfo(Activity activity, String serverId, String serverName, String roleId, int gender, String roleName);

    void uninit(Context context, SdkCallback<String> callback);
}
