/*
 * Exposes the SDK to the game through a single eagerly created instance that forwards nearly every
 * call to an implementation loaded from a plugin. prepare must run first, from an Application: it
 * readies the plugin system, finds the content plugin, loads the entry class named in its config
 * and stores the new object in sdkImpl. Lifecycle callbacks are skipped while sdkImpl is still
 * null, while account, login, pay and float-view calls dereference it directly. The isInit flag is
 * set and cleared only by the results that init and uninit get back from the implementation.
 */
package com.alnovio.cooperation.container;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.alnovio.cooperationyoda.container.bean.GameInfo;
import com.alnovio.cooperationyoda.container.bean.PayInfo;
import com.alnovio.cooperation.container.exception.SDKException;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.internal.OpenPlugin;
import com.alnovio.cooperation.internal.Plugin;
import com.alnovio.cooperation.internal.PluginManager;
import com.alnovio.cooperation.internal.SDKExceptionHandler;

import java.util.Map;

public class TTSDKV2 implements ITTSDKV2 {
    private static final String TAG = "TTSDK";
    /**
     * Package id of the plugin whose entry class becomes sdkImpl in prepare.
     */
    private static final String DEFAULT_PLUGIN_PACKAGEID = "com.alnovio.cooperation.content";
    /**
     * Same values as Android's Configuration.ORIENTATION_LANDSCAPE (2) and ORIENTATION_PORTRAIT
     * (1).
     */
    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final int ORIENTATION_PORTRAIT = 1;
    private static TTSDKV2 instance = new TTSDKV2();
    /**
     * Null until prepare succeeds.
     */
    private ITTSDKV2 sdkImpl;
    /**
     * True after the implementation reports code 0 for init, and false again after it reports code
     * 0 for uninit.
     */
    private boolean isInit;

    private TTSDKV2() {
    }

    public static TTSDKV2 getInstance() {
        return instance;
    }

    @Override
    public String getAccountName() {
        return sdkImpl.getAccountName();
    }

    @Override
    public String getChnlName() {
        return sdkImpl.getChnlName();
    }

    @Override
    public String getCpId() {
        return sdkImpl.getCpId();
    }

    @Override
    public String getDevicesId() {
        return sdkImpl.getDevicesId();
    }

    @Override
    public String getGameId() {
        return sdkImpl.getGameId();
    }

    @Override
    public String getSession() {
        return sdkImpl.getSession();
    }

    @Override
    public String getUid() {
        return sdkImpl.getUid();
    }

    @Override
    public void hideFloatView(Activity mActivity) {
        sdkImpl.hideFloatView(mActivity);
    }

    @Override
    public void init(@NonNull final Activity mActivity, GameInfo gameInfo, boolean debug, int orientation, final SdkCallback<String> callback) {
        Logger.d(TAG, "init: ");
        // A missing GameInfo is replaced with an empty one, so the implementation never receives
        // null.
        if (gameInfo == null) {
            gameInfo = new GameInfo();
        }
        // Repeat calls after a successful init answer code 0 with "already init" and never reach
        // the implementation.
        if (isInit) {
            Logger.d(TAG, "isInit: " + isInit);
            callback.onResult(0, "already init");
            return;
        }
        // The callback is wrapped so that a code-0 result marks the SDK initialized before the
        // caller is told; any other code leaves isInit false, so a later init will try again.
        sdkImpl.init(mActivity, gameInfo, debug, orientation, new SdkCallback<String>() {
            @Override
            protected boolean onResult(int code, String message) {
                if (code == 0) {
                    isInit = true;
                }
                callback.onResult(code, message);
                return false;
            }
        });
    }

    @Override
    public boolean isLogin() {
        return sdkImpl.isLogin();
    }

    @Override
    public void login(Activity mActivity, String orientation, SdkCallback<String> callback) {
        Logger.d(TAG, "login:");
        sdkImpl.login(mActivity, orientation, callback);
    }

    @Override
    public void logout(Activity activity) {
        sdkImpl.logout(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Lifecycle forwarding does nothing before prepare has set sdkImpl, so these hooks can be
        // called unconditionally from the game's activities.
        if (sdkImpl != null) sdkImpl.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        if (sdkImpl != null) sdkImpl.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (sdkImpl != null) sdkImpl.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (sdkImpl != null) sdkImpl.onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        if (sdkImpl != null) sdkImpl.onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (sdkImpl != null) sdkImpl.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        if (sdkImpl != null) sdkImpl.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (sdkImpl != null) sdkImpl.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        if (sdkImpl != null) sdkImpl.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (sdkImpl != null) sdkImpl.onStop(activity);
    }

    @Override
    public void pay(Activity mActivity, PayInfo payInfo, SdkCallback<String> callback) {
        sdkImpl.pay(mActivity, payInfo, callback);
    }

    @Override
    public void prepare(Context context) {
        // Logging is set up first, ahead of the first Logger.d call below.
        Logger.prepare(context);
        new SDKExceptionHandler();
        Logger.d(TAG, "prepare: ");
        // Any Context other than an Application aborts prepare with SDKException before any plugin
        // is touched.
        if (!(context instanceof Application)) throw new SDKException("must call sdk prepare in application");
        OpenPlugin.prepare(context, false);
        Plugin plugin = PluginManager.getInstance().getPlugin(DEFAULT_PLUGIN_PACKAGEID);

        // Without the content plugin there is no entry class to load, so prepare fails instead of
        // leaving sdkImpl null.
        if (plugin == null) throw new SDKException("plugin content is null");

        try {

            // The entry class name comes from the plugin config's enter field and is loaded
            // through the plugin's own class loader.
            Class<?> clazz = plugin.getClassLoader().loadClass(plugin.getConfig().getEnter());
            // Needs an accessible no-argument constructor; a missing class, a failed construction
            // or a class that is not an ITTSDKV2 all end in the catch below and surface as
            // SDKException.
            sdkImpl = (ITTSDKV2) clazz.newInstance();
        } catch (Exception e) {
            throw new SDKException(e);
        }

        // Only once the implementation is in place is it given the same context to prepare itself.
        sdkImpl.prepare(context);
    }

    @Override
    public void setLogoutListener(final SdkCallback<String> callback) {
        sdkImpl.setLogoutListener(callback);
    }

    @Override
    public void showFloatView(Activity mActivity) {
        sdkImpl.showFloatView(mActivity);
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> params) {
        sdkImpl.submitExtendData(activity, params);
    }

    @Override
    public void submitGameRoleInfo(Activity mActavity, String roleId, int roleLv, String roleName, String rolerBalance, String serverName, int vipLv, int gameCoin, Long roleCreateTime, String partyName) {
        sdkImpl.submitGameRoleInfo(mActavity, roleId, roleLv, roleName, rolerBalance, serverName, vipLv, gameCoin, roleCreateTime, partyName);
    }

    @Override
    public void uninit(Context context, final SdkCallback<String> callback) {

        // As in init, isInit changes only on code 0, so a failed uninit keeps the SDK marked as
        // initialized.
        sdkImpl.uninit(context, new SdkCallback<String>() {
            @Override
            protected boolean onResult(int code, String obj) {
                if (code == 0) {
                    isInit = false;
                }
                callback.onResult(code, obj);
                return false;
            }
        });
    }
}
