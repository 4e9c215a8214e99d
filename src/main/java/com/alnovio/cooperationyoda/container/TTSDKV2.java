/*
 * Singleton facade for the game SDK whose real implementation is loaded from a plugin at runtime.
 * prepare, called with the Application, runs OpenPlugin.prepare in the background. Then, on the
 * main thread, it loads and instantiates the entry class of the plugin with a fixed package id and
 * calls its prepare. init, login, logout, setLogoutListener and uninit go through waitSdkValid, so
 * calls made before loading finishes are queued and replayed. Every other method calls the
 * implementation directly and needs prepare to have completed first.
 */
package com.alnovio.cooperationyoda.container;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.alnovio.cooperationyoda.container.bean.GameInfo;
import com.alnovio.cooperationyoda.container.bean.PayInfo;
import com.alnovio.cooperation.container.exception.SDKException;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.internal.OpenPlugin;
import com.alnovio.cooperation.internal.Plugin;
import com.alnovio.cooperation.internal.PluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TTSDKV2 implements ITTSDKV2 {


    private static final String TAG = "TTSDK";
    /**
     * These values equal Android's Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT.
     */
    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final int ORIENTATION_PORTRAIT = 1;
    /**
     * Calls waiting for the implementation; waitSdkValid fills it and prepare drains and clears
     * it, both under the lock on this instance.
     */
    List<Wait> waitList = new ArrayList<>();
    /**
     * Package id of the plugin whose configured entry class becomes sdkImpl.
     */
    private static final String DEFAULT_PLUGIN_PACKAGEID = "com.rennonix.happy.core";
    private static TTSDKV2 instance = new TTSDKV2();

    /**
     * Null until prepare's post-execute step assigns it; volatile because the directly forwarding
     * methods read it without taking the lock.
     */
    private volatile ITTSDKV2 sdkImpl;

    private TTSDKV2() {

    }

    public static TTSDKV2 getInstance() {
        return instance;
    }

    @Override
    public String getGameId() {
        // Like the other direct forwards, this throws a NullPointerException if called before
        // prepare has loaded the implementation.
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
    public void hideFloatView(final Activity activity) {
        sdkImpl.hideFloatView(activity);
    }

    @Override
    public void init(@NonNull final Activity context, final GameInfo info, final boolean isDebug, final int orientation, final SdkCallback<String> callback) {
        Logger.d(TAG, "init: ");
        waitSdkValid(new Wait() {
            @Override
            public void onValid(ITTSDKV2 sdk) {
                // A null GameInfo is replaced by a default-constructed one before it reaches the
                // implementation.
                sdk.init(context, info != null ? info : new GameInfo(), isDebug, orientation, callback);
            }
        });

    }

    @Override
    public boolean isLogin() {
        return sdkImpl.isLogin();
    }

    @Override
    public void login(final Activity activity, final SdkCallback<String> callback) {
        Logger.d(TAG, "login:");
        waitSdkValid(new Wait() {
            @Override
            public void onValid(ITTSDKV2 sdk) {
                sdk.login(activity, callback);
            }
        });
    }

    @Override
    public void logout(final Activity activity) {
        waitSdkValid(new Wait() {
            @Override
            public void onValid(ITTSDKV2 sdk) {
                sdk.logout(activity);
            }
        });

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdkImpl.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        sdkImpl.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        sdkImpl.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        sdkImpl.onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        sdkImpl.onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdkImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        sdkImpl.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        sdkImpl.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        sdkImpl.onStop(activity);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, SdkCallback<String> callback) {
        sdkImpl.pay(activity, payInfo, callback);
    }

    @Override
    public void prepare(final Context context) {
        Logger.prepare(context);
        Logger.d(TAG, "prepare: ");
        // The check happens before any background work starts, so a non-Application context fails
        // right away.
        if (!(context instanceof Application)) {
            throw new SDKException("must call sdk prepare in application");
        }
        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs off the main thread; the loading below happens in onPostExecute, which
                // AsyncTask calls on the main thread.
                OpenPlugin.prepare(context, false);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                OpenPlugin.prepare(context, false);
                Plugin plugin = PluginManager.getInstance().getPlugin(DEFAULT_PLUGIN_PACKAGEID);
                // A missing plugin throws on the main thread, and queued calls stay in waitList.
                if (plugin == null) {
                    throw new SDKException("plugin content is null");
                }
                synchronized (TTSDKV2.this) {
                    try {
                        // The entry class name comes from the plugin's config and is loaded with
                        // the plugin's own class loader. newInstance needs a no-argument
                        // constructor, and a class that does not implement ITTSDKV2 fails the
                        // cast. Any of these failures is rethrown as SDKException.
                        Class<?> cls = plugin.getClassLoader().loadClass(plugin.getConfig().getEnter());
                        sdkImpl = (ITTSDKV2) cls.newInstance();
                    } catch (Exception e) {
                        throw new SDKException(e);

                    }
                    // The implementation is prepared before queued calls are replayed, so init,
                    // login and the others reach it only after its own prepare.
                    sdkImpl.prepare(context);
                    // Queued calls run in the order they were queued, while the facade's lock is held.
                    for (Wait wait : waitList) {
                        wait.onValid(sdkImpl);
                    }
                    // Cleared while the lock is still held, so waitSdkValid cannot add a task
                    // between the replay and the clear.
                    waitList.clear();
                }
            }
        }.execute();
    }

    @Override
    public void setLogoutListener(final SdkCallback<String> callback) {
        waitSdkValid(new Wait() {
            @Override
            public void onValid(ITTSDKV2 sdk) {
                sdk.setLogoutListener(callback);
            }
        });
    }

    @Override
    public void showFloatView(final Activity activity) {
        sdkImpl.showFloatView(activity);
    }

    @Override
    public void submitExtendData(Activity activity, Map<String, String> maps) {
        sdkImpl.submitExtendData(activity, maps);
    }

    @Override
    public void submitGameRoleInfo(Activity activity, String serverId, String serverName, String roleId, int gender, String roleName) {
        sdkImpl.submitGameRoleInfo(activity, serverId, serverName, roleId, gender, roleName);
    }

    @Override
    public void uninit(final Context context, final SdkCallback<String> callback) {
        waitSdkValid(new Wait() {
            @Override
            public void onValid(ITTSDKV2 sdk) {
                sdk.uninit(context, callback);
            }
        });
    }

    interface Wait {
        void onValid(ITTSDKV2 sdk);
    }

    // Runs the task now if the SDK implementation is loaded, otherwise queues it until prepare finishes
    private void waitSdkValid(Wait wait) {
        // Checking sdkImpl and queueing happen under the same lock that prepare holds while
        // assigning and draining, so a task cannot be queued after the drain and left behind. When
        // the implementation already exists, the task runs at once on the caller's thread.
        synchronized (this) {
            if (sdkImpl != null) {
                wait.onValid(sdkImpl);
            } else {
                synchronized (waitList) {
                    waitList.add(wait);
                }
            }
        }

    }

}
