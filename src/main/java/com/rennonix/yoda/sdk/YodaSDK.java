/*
 * Forwards IYodaSDK calls to an implementation loaded from the core plugin, queuing calls that
 * arrive before that implementation exists. prepare moves to the main thread, records the
 * application context once, loads the plugin on a worker thread, then back on the main thread
 * instantiates the plugin's entry class, prepares it, notifies the caller and replays the queued
 * calls in arrival order. Forwarded calls pass through asyncGetSdkInMain, which queues them or
 * runs them on the main thread, and context arguments are usually wrapped in an SDKContextWrapper
 * bound to the core plugin id. The version and window queries answer at once, with fallbacks while
 * the core is not loaded.
 */
package com.rennonix.yoda.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.alnovio.cooperation.container.exception.SDKException;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperationyoda.internal.CrashHandler;
import com.alnovio.cooperation.internal.OpenPlugin;
import com.alnovio.cooperation.internal.Plugin;
import com.alnovio.cooperation.internal.PluginManager;
import com.rennonix.sdk.IYodaSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a proxy for the origin YoDaSDK. <br/>
 * Calls are forwarded to the SDK implementation loaded from the core plugin.
 */
public class YodaSDK implements IYodaSDK {
    private static final String DEFAULT_PLUGIN_PACKAGEID = "com.rennonix.yoda.core";
    private static final String TAG = "YodaSDK";
    private static YodaSDK sInstance = null;

    private static Boolean lock = new Boolean(false);

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread created
     * the singleton.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Being non-null marks that prepareInMain has begun, which turns any later prepare into a
     * logged no-op.
     */
    private WeakReference<Context> applicationContext = null;

    private int appId = 0;

    /**
     * Null until the core plugin's entry class is instantiated on the main thread; it is assigned
     * while holding the callback list's lock.
     */
    private IYodaSDK privateSdkImpl = null;

    /**
     * Calls made before the core loads, replayed in insertion order once it exists; guarded by its
     * own monitor.
     */
    List<PrepareFinishCallback> prepareFinishCallbackList = new ArrayList<>();

    private SDKContextWrapper coreContextWrapper = null;

    public final boolean ignoreCheckEmulator;

    private YodaSDK() {
        ignoreCheckEmulator = false;
    }

    /**
     * On the main thread the runnable finishes before this returns; from any other thread it only
     * runs later, after the current main-thread work.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
            Logger.d(TAG, "runOnMain : post");
        }
    }

    /**
     * Synchronized so concurrent first calls share one instance, created lazily through the
     * private constructor.
     */
    public static synchronized IYodaSDK sharedInstance() {
        if (sInstance == null) {
            sInstance = new YodaSDK();
        }
        return sInstance;
    }

    /**
     * Receives the loaded core and is invoked on the main thread, either at replay or through
     * runOnMain.
     */
    interface PrepareFinishCallback {
        void on(IYodaSDK iSdk);
    }

    void asyncGetSdkInMain(final PrepareFinishCallback inCallback) {
        Logger.d(TAG, "privateSdkImpl : start" + this.privateSdkImpl + " callback: " + inCallback);
        // The list's lock is held from this check to the queueing, as it is from the core's
        // assignment to the end of the replay, so no call is queued after the replay.
        synchronized (prepareFinishCallbackList) {
            if (this.privateSdkImpl == null) {
                prepareFinishCallbackList.add(inCallback);
            } else {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        inCallback.on(privateSdkImpl);
                        Logger.d(TAG, "asyncGetSdkInMain : run()" + privateSdkImpl + " callback: " + inCallback);
                    }
                });
            }
        }
    }

    /**
     * Like the other forwarders, a close made before prepare finishes is held and reaches the core
     * only after loading.
     */
    @Override
    public void close() {
        asyncGetSdkInMain(new PrepareFinishCallback() {
            @Override
            public void on(final IYodaSDK iSdk) {
                iSdk.close();
            }
        });
    }


    @Override
    public void createWindow(final Context inContext, final CreateWindowRsp inRsp) {
        asyncGetSdkInMain(new PrepareFinishCallback() {
            @Override
            public void on(IYodaSDK iSdk) {
                // Each forwarded call builds a fresh wrapper, so the core sees the caller's
                // context tied to the core plugin id.
                iSdk.createWindow(new SDKContextWrapper(inContext, DEFAULT_PLUGIN_PACKAGEID), inRsp);
            }
        });
    }

    @Override
    public String getVersionInfo() {
        // For example, the result is "sdk build:" plus the SVN version, "_" and the build time,
        // with the core's own version string appended directly, without a separator, once the core
        // is loaded.
        String sdkAndCoreVersion = "sdk build:" + BuildConfig.SDK_SVNVERSION + "_" + BuildConfig.BUILD_TIME;
        if (privateSdkImpl != null) {
            sdkAndCoreVersion += privateSdkImpl.getVersionInfo();
        }

        return sdkAndCoreVersion;
    }

    @Override
    public boolean isCreatedWindow() {
        // Read without the list lock; before the core loads this reports no window.
        if (privateSdkImpl != null) {
            return privateSdkImpl.isCreatedWindow();
        }
        return false;
    }

    public boolean isEmulator(Context inContext) {
        return false;
    }

    @Override
    public void login(final Context inContext, final String inGuid, final String inOpenId, final String inToken, @NonNull final LoginRsp inRsp) {
        if (isEmulator(inContext)) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(inContext, "你的系统暂时不支持观看直播", Toast.LENGTH_LONG).show();
                    if (inRsp != null) {
                        inRsp.onResult(new YodaError(-1, "do not support emulator"));
                    }
                }
            });
        } else {
            asyncGetSdkInMain(new PrepareFinishCallback() {
                @Override
                public void on(IYodaSDK iSdk) {
                    iSdk.login(new SDKContextWrapper(inContext, DEFAULT_PLUGIN_PACKAGEID), inGuid, inOpenId, inToken, inRsp);
                }
            });
        }
    }

    @Override
    public void maximizeWindow() {
        asyncGetSdkInMain(new PrepareFinishCallback() {
            @Override
            public void on(IYodaSDK iSdk) {
                iSdk.maximizeWindow();
            }
        });
    }

    /**
     * The Activity lifecycle overloads do nothing; only the no-argument onPause and onResume reach
     * the core.
     */
    @Override
    public void onCreate(Activity inActivity) {

    }

    @Override
    public void onDestroy(Activity inActivity) {

    }

    @Override
    public void onNewIntent(Intent inIntent) {

    }

    @Override
    public void onPause() {
        asyncGetSdkInMain(new PrepareFinishCallback() {
            @Override
            public void on(IYodaSDK iSdk) {
                iSdk.onPause();
            }
        });
    }



    @Override
    public void onPause(Activity inActivity) {

    }

    @Override
    public void onRestart(Activity inActivity) {

    }

    @Override
    public void onResume() {
        asyncGetSdkInMain(new PrepareFinishCallback() {
            @Override
            public void on(IYodaSDK iSdk) {
                iSdk.onResume();
            }
        });
    }

    @Override
    public void onResume(Activity inActivity) {

    }

    @Override
    public void onStop(Activity inActivity) {

    }

    @Override
    public void prepare(Context inContext, int inAppId, String inPublicKey) {
        // Passing null means no onPrepared notification is sent.
        prepare(inContext, inAppId, inPublicKey, null);
    }

    @Override
    public void prepare(final Context inContext, final int inAppId, final String inPublicKey, final PrepareRsp inPrepareRsp) {
        Log.d(TAG, "" + isEmulator(inContext));
        // Logger is set up on the caller's thread before any hop, so the logging in prepareInMain
        // can use it.
        Logger.prepare(inContext);

        // Do not support emulator
        if (!isEmulator(inContext)) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                prepareInMain(inContext, inAppId, inPublicKey, inPrepareRsp);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        prepareInMain(inContext, inAppId, inPublicKey, inPrepareRsp);
                    }

                });
            }
        }
    }

    /**
     * Must run on the main thread: the replay and the field checks rely on main-thread ordering.
     */
    void prepareInMain(final Context inContext, final int inAppId, final String inPublicKey, final PrepareRsp inPrepareRsp) {
        if (applicationContext != null) {
            Logger.w(TAG, "Yoda SDK has preare");
            return;
        }

        CrashHandler.getInstance().init(inContext);

        applicationContext = new WeakReference<>(inContext.getApplicationContext());
        appId = inAppId;

        final Context context = applicationContext.get();

        // A null context is only logged here, but it then fails the Application check below and
        // throws.
        if (context == null) {
            Logger.d(TAG, "no context");
        }

        Logger.d(TAG, "sdk build time:" + BuildConfig.BUILD_TIME);

        Logger.d(TAG, "prepare: ");

        if (context instanceof Application) {
        } else {
            throw new SDKException("must call sdk prepare in application");
        }

        // Load the core plugin off the main thread, then instantiate its entry class on the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Plugin loading happens here on the worker thread; an exception thrown below ends
                // that thread without reaching prepare's caller, and the core stays null.
                OpenPlugin.prepare(context, false);
                final Plugin plugin = PluginManager.getInstance().getPlugin(DEFAULT_PLUGIN_PACKAGEID);
                if (plugin == null) {
                    throw new SDKException("plugin content is null");
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Other threads calling asyncGetSdkInMain block on this lock until the
                        // core is assigned and the queued calls have been replayed.
                        synchronized (prepareFinishCallbackList) {
                            try {
                                // The entry class named in the plugin config is loaded through the
                                // plugin's own class loader and built with its no-argument
                                // constructor; any failure is rethrown as SDKException with the
                                // core left null.
                                privateSdkImpl = (IYodaSDK) plugin.getClassLoader().loadClass(plugin.getConfig().getEnter()).newInstance();
                            } catch (Exception e) {
                                throw new SDKException(e);
                            }
                            // The core gets the three-argument prepare, so the caller's PrepareRsp
                            // is handled here rather than by the core.
                            privateSdkImpl.prepare(new SDKContextWrapper(context, DEFAULT_PLUGIN_PACKAGEID), inAppId, inPublicKey);

                            if (inPrepareRsp != null) {
                                // Already on the main thread, so onPrepared runs at once, before
                                // any queued call is replayed.
                                runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        inPrepareRsp.onPrepared();
                                    }
                                });
                            }

                            if (!prepareFinishCallbackList.isEmpty()) {
                                for (PrepareFinishCallback prepareFinishCallback : prepareFinishCallbackList) {
                                    // Each queued call runs directly on the main thread in the
                                    // order it was queued.
                                    prepareFinishCallback.on(privateSdkImpl);
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void setDevMode(final int inMode) {
        asyncGetSdkInMain(new PrepareFinishCallback() {
            @Override
            public void on(IYodaSDK iSdk) {
                iSdk.setDevMode(inMode);
            }
        });
    }

    /**
     * Unlike createWindow and login, the context is passed to the core unwrapped.
     */
    @Override
    public void setFontPath(final Context inContext, final String inFullPath) {
        Logger.d(TAG, "setFontPath: " + inFullPath);
        asyncGetSdkInMain(new PrepareFinishCallback() {
            @Override
            public void on(IYodaSDK iSdk) {
                iSdk.setFontPath(inContext, inFullPath);
            }
        });
    }

    @Override
    public void setOnCloseCallback(final CloseRsp inRsp) {
        asyncGetSdkInMain(new PrepareFinishCallback() {
            @Override
            public void on(IYodaSDK iSdk) {
                iSdk.setOnCloseCallback(inRsp);
            }
        });
    }
}
