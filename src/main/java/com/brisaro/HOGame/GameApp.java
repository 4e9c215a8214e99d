/*
 * Hosts a native game engine inside one Android activity and serves as the two-way bridge between
 * that engine and the platform. The engine calls the public jcallback_/JavaCallback_ methods, and
 * Java reports events back through the native ncallback_/NativeCallback_ methods. Startup runs in
 * this order: onCreate reads asset config, starts the analytics agents and the platform SDK
 * bridge, and may start an expansion-file download. Then initAfterPermission, initStartup and
 * startGame build the render surface and start the resource update. onServerResponse and
 * onDownloadResult step through the update queue until initGraphics starts the engine. The surface
 * callbacks own the EGL display, context and surface, and the engine drives makeCurrent and
 * swapBuffers. Static fields such as instance, the download queue and the request ids are shared
 * between callbacks that arrive on HTTP threads and work posted to the UI thread through
 * uiHandler.
 */
package com.brisaro.HOGame;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloadInfo;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;
import com.brisaro.htgamezf.tt.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL11;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single game activity. MediaPlayer.OnCompletionListener lets it see cutscene movies
 * finish, and IDownloaderClient lets it receive expansion-file download progress and state
 * changes.
 */
public class GameApp extends Activity implements MediaPlayer.OnCompletionListener, IDownloaderClient {
    /**
     * Key in the package's SharedPreferences under which the generated device id is saved, so
     * later launches reuse it.
     */
    protected static final String deviceIdKey = "game_device_id";
    /**
     * Caches the device id in memory. jcallback_71da2dd8a5dae5874b85d6eb24d6aee1 fills it lazily,
     * and jcallback_b08742523099c5b67d6a3e20dbe8b0a8 replaces it with a fresh random value.
     */
    protected static String deviceId;
    /**
     * Holds the EGL attribute ids and values used to build the attribute list for eglChooseConfig
     * and to ask for a config's renderable type and ES 2 context version.
     */
    private static final int EGL_RENDERABLE_TYPE = 12352;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 12440;
    /**
     * Holds the depth-encoding attribute and its values. chooseEglConfig queries this attribute
     * per config and gives a small score bonus to configs that report the nonlinear encoding.
     */
    private static final int EGL_DEPTH_ENCODING_NV = 12514;
    private static final int EGL_DEPTH_ENCODING_NONE_NV = 0;
    private static final int EGL_DEPTH_ENCODING_NONLINEAR_NV = 12515;
    /**
     * Persistent preference keys for the engine's performance level and resolution scale. The
     * getters read them with -1 as the "not set" marker, and onStop writes them from the cur_
     * keys.
     */
    private static final String performancePrefKey = "lw_performance";
    private static final String resolutionScalePrefKey = "lw_resolution_scale";
    /**
     * Stores the memory snapshot taken once in onCreate: the process's total PSS in bytes and the
     * system's available memory in bytes.
     */
    private static long totalPssBytes;
    private static long availMemBytes;
    /**
     * Per-session keys that onPause fills from the engine's current values. onStop then promotes
     * them to the persistent keys above.
     */
    public static final String curPerformanceKey = "cur_performance";
    public static final String curResolutionScaleKey = "cur_resolution_scale";
    /**
     * Points to the running activity. It is set first thing in onCreate, and every static callback
     * (HTTP results, getImei, downloads) goes through it.
     */
    public static GameApp instance;
    public static String entryUrl;
    public static String serverVersion;
    public static String configUrl;
    public static String serverUrl;
    public static String mapListUrl;
    /**
     * Holds the list URL used whenever the main list request fails, a list reply cannot be parsed,
     * or a downloaded file fails its md5 check.
     */
    public static String fallbackUrl;
    /**
     * Holds the HTTP request ids of the pending config fetch and file-list fetch. They stay
     * nonzero while a reply is awaited and are reset to 0 once the reply is accepted, so a late
     * reply with the same id is ignored.
     */
    public static int configRequestId;
    public static int listRequestId;
    /**
     * Holds the queue head currently being downloaded. It is always downloadQueue.get(0) or null,
     * and onDownloadResult moves to the next item only after the current one passes its md5 check.
     */
    public static DownloadItem currentDownload;
    private static String packageName = "";
    private static SurfaceHolder gameSurfaceHolder = null;
    /**
     * Counts pending expansion-file downloads. checkNetworkAndDownload increments it, and the
     * completed state decrements it. When it reaches zero, initAfterPermission runs the deferred
     * game startup.
     */
    private static int activeDownloadCount = 0;
    /**
     * Shared preferences for the package, created lazily by whichever getter runs first and
     * assigned again in initAfterPermission.
     */
    private static SharedPreferences prefs = null;
    /**
     * Holds the resource files whose local md5 did not match the server list, in list order. Items
     * are removed from the front as each one verifies.
     */
    public static ArrayList<DownloadItem> downloadQueue = new ArrayList<>();
    /**
     * Tracks the single in-flight APK self-update. It is null when none is running, and
     * updateLoadingProgress and onDownloadResult match it by requestId.
     */
    public static ApkDownload apkDownload = null;
    public static String popWebUrl = null;
    public static PlatformSdk sdkBridge = null;
    public static String umengAppKey = "YOUR_UMENG_APP_KEY";
    public static String dataEyeAppKey = "YOUR_DATAEYE_APP_ID";
    public static boolean soundEnabled = true;
    /**
     * Holds the battery level as a fraction from 0 to 1, written by BatteryReceiver. For example,
     * level 45 on scale 100 stores 0.45.
     */
    public static float batteryPercent = 1.0f;
    public static String ccText = "";
    public static BatteryReceiver batteryReceiver = null;
    public static String channelName = "";
    /**
     * Holds the request id of the background OBB predownload. When a download result carries this
     * id, onDownloadResult starts verifyPredownloadObb on the saved file.
     */
    protected static int patchRequestId = 0;
    /**
     * Holds the expected md5 of the predownloaded OBB, set by JavaCallback_PredownloadObb before
     * the download or verification starts.
     */
    protected static String predownloadMd5 = "";
    private ProgressBar progressBar;
    private IDownloaderService downloaderService;
    private IStub downloaderStub;
    private TextView statusText;
    private TextView fractionText;
    private TextView percentText;
    private TextView speedText;
    private TextView timeText;
    private TextView exitMessageView;
    private View dashboardView;
    private View cellularView;
    private View exitLayout;
    private Button pauseButton;
    private Button wifiButton;
    private Button exitButton;
    private String pendingUrl;
    private String pendingTitle;
    /**
     * Holds the expansion files recorded by the downloader database. The default empty array makes
     * the length checks in checkNetworkAndDownload pass version 0 for both the main and patch
     * file.
     */
    private XAPKFile[] xapkFiles = new XAPKFile[0];
    private AssetManager assetManager;
    private ProgressDialog progressDialog;
    private HashMap<String, String> envMap;
    /**
     * Posts work to the UI thread. It stays null until initAfterPermission creates it, so any
     * callback that posts before then would fail.
     */
    protected Handler uiHandler = null;
    /**
     * Set when initGraphics hands control to the engine. exitApp reads it.
     */
    private boolean renderStarted = false;
    /**
     * Interruption flag used by setAppActive. It is set when the app goes inactive and cleared
     * when it becomes active again.
     */
    private boolean interrupted = false;
    private Runnable pendingRunnable = null;
    public boolean isResumed = true;
    /**
     * Flag handed in by the engine through jcallback_bfd0f2d8bb8adecc741ea3585e84ef9a and checked
     * together with isPaused in onPause and onUserLeaveHint.
     */
    private boolean pendingFlag = false;
    public boolean isPaused = false;
    /**
     * Holds the EGL objects. chooseEglConfig creates the display, config and context,
     * createEglSurface creates the surface, and destroyEgl tears them all down and nulls them.
     */
    private EGL10 eglImpl = null;
    private GL11 gl = null;
    private EGLSurface eglSurface = null;
    private EGLDisplay eglDisplay = null;
    private EGLContext eglContext = null;
    private EGLConfig eglConfig = null;
    private SoundPool soundPool = null;
    /**
     * Holds the background thread running MediaPlayer.prepare for the current movie. playMovie
     * joins it before starting another movie so two preparations never overlap.
     */
    private Thread moviePrepThread = null;
    private MediaPlayer moviePlayer = null;
    private MediaPlayer songPlayer = null;
    /**
     * Records whether music should be heard. startSong sets it and pauseSong clears it, and
     * playSong and resumeMusic only start playback while it is true and music is enabled in the
     * engine.
     */
    private boolean songShouldPlay = false;
    private MediaPlayer spareMediaPlayer = null;
    private SurfaceView movieSurfaceView = null;
    /**
     * True from playMovie until stopMovie. The engine reads it, and onKeyUp uses it to let the
     * back key stop a movie.
     */
    private boolean movieActive = false;
    /**
     * Mirrors the downloader's pause button. True means the button reads "resume" and the next
     * click asks the service to continue.
     */
    private boolean pauseState = false;
    private Properties localizeProps = null;
    private boolean assetMode = false;
    /**
     * Becomes true when the asset "data.png" can be opened. initObbPaths then names the game data
     * as the asset files instead of OBB paths on external storage.
     */
    private boolean hasDataPng = false;
    private boolean exiting = false;
    private SurfaceView gameSurfaceView = null;
    private float scaleFactor = 1.0f;
    private boolean lowMemory = true;
    public boolean windowFocused = true;
    /**
     * Becomes true on the first surfaceCreated. It separates the first creation, which starts
     * initGraphics, from later recreations, which resume the app.
     */
    private boolean surfaceInited = false;
    /**
     * True while no window surface has been handed over. surfaceCreated clears it and
     * destroySurface sets it again, and makeCurrent only asks the engine to build a context while
     * it is false.
     */
    private boolean surfaceNeedsCreate = true;
    private boolean surfaceReady = false;
    /**
     * Holds the surface size normalised to landscape: surfaceWidth is always the longer side and
     * surfaceHeight the shorter. Both are passed to the engine's init in initGraphics.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * Counts failed eglSwapBuffers calls. It is never reset on success, so the total over the
     * whole run decides when swapBuffers kills the process.
     */
    private int swapFailures = 0;
    /**
     * Holds the depth size of the config chosen by chooseEglConfig. It stays 24 until a config is
     * chosen, and the engine reads it through jcallback_a45d5fd80958c7958118d93db2ba0c2b.
     */
    private int depthBits = 24;
    private LinearLayout inputLayout = null;
    private EditText inputEdit = null;
    /**
     * inputShowing makes onTouchEvent swallow touches and lets Enter or Back close the input.
     * inputId is the engine's field id, echoed back with the entered text.
     */
    private boolean inputShowing = false;
    private int inputId = 0;
    private ImageView spareImageA = null;
    private ImageView spareImageB = null;
    private SurfaceView overlaySurfaceView = null;
    private TextView statusLabel = null;
    private Runnable tickRunnable = null;
    /**
     * Set by updateNetworkState. wifiConnected means Wi-Fi is connected or connecting, and
     * wifiAvailable means fully connected. The OBB predownload thread waits until both are true.
     */
    public boolean wifiConnected = false;
    public boolean wifiAvailable = false;
    public boolean extraFlag = false;
    /**
     * Holds the full wake lock that keeps the screen on while the game runs. setAppActive releases
     * it and takes it again as the app goes inactive or active.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Holds path roots with a trailing slash, filled in initStartup. filesDir is the internal
     * files directory, and storageRoot is filesDir plus the package name.
     */
    public String filesDir = "";
    public String storageRoot = "";
    private String externalRoot = "";
    private String appSourceDir = "";
    private String versionCodeStr = "";
    private int retryCount = 0;
    private String spareText = "";
    /**
     * Holds the paths of the main and patch OBB data that the engine reads. An empty string means
     * not yet chosen, and initObbPaths and scanObbFiles fill them.
     */
    private String obbMainPath = "";
    private String obbPatchPath = "";
    /**
     * Drives onTimerTick every 100 ms from a background thread, starting at the end of onCreate.
     */
    private Timer timer = new Timer();
    /**
     * Holds the status text shown during the resource update. startResourceUpdate creates it,
     * updateLoadingProgress writes the download percentage into it, and initGraphics removes it.
     */
    RelativeLayout updateLayout = null;
    TextView downloadStatusView = null;
    /**
     * Holds the startup and loading overlays. Each is added with addContentView over the game
     * surface and set to null once removed, so a null field means "not shown".
     */
    public RelativeLayout splashLayout = null;
    public ImageView splashImage = null;
    public RelativeLayout connectLayout = null;
    public RelativeLayout connectingLayout = null;
    public TextView connectingText = null;
    public View loadingLayout = null;
    public View newMapLayout = null;
    public View mapLoadingLayout = null;
    public TextView mapLoadingText = null;
    private ProgressBar mapLoadingBar = null;
    /**
     * Guard flags for the two analytics agents. They are set once initialisation has been tried,
     * and the lifecycle and event hooks call the agents only when their flag is set.
     */
    public boolean umengEnabled = false;
    public boolean dataEyeEnabled = false;
    private ScreenBroadcastReceiver screenReceiver = null;
    /**
     * Holds non-blank lines from the asset game_tip.txt. The loading screens pick one at random
     * and hide the tip view when the list is empty.
     */
    public ArrayList<String> gameTips = new ArrayList<>();
    /**
     * Posted to the UI thread on every timer tick so that the progress bars and text are only
     * touched from the UI thread.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateLoadingProgress();
        }
    };
    public FrameLayout rootFrame = null;
    public AbsoluteLayout absLayout = null;
    public WebView webView = null;
    /**
     * Confirm and cancel handlers for text input. Confirm passes false (not cancelled), so the
     * text is sent to the engine; cancel passes true, so it is dropped.
     */
    private View.OnClickListener inputConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            jcallback_3707d28217c4cf0c3ed19593de4e15b0(false);
        }
    };
    private View.OnClickListener inputCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            jcallback_3707d28217c4cf0c3ed19593de4e15b0(true);
        }
    };

    static {
        // Loads the HOGame native library when the class is first used, before any native method
        // declared here can be called.
        System.loadLibrary("HOGame");
    }

    /**
     * Synchronized because the count is changed from the downloader's state callbacks and read
     * when deciding whether startup may continue.
     */
    public static synchronized void incrementDownloadCount() {
        ++activeDownloadCount;
    }

    /**
     * Declares the native entry points through which the platform SDK reports login, logout,
     * payment and foreground/background events back to the engine.
     */
    public static native void NativeCallback_1SdkLoginResult(String userName, String uId, String userPW, String token,
            String sign, String timeStamp);

    public static native void NativeCallback_CustomSPCommand(String command, String arg1, String arg2);

    public static native void NativeCallback_SPLogoutResult();

    public static native void NativeCallback_SPPayResult(String payStatus);

    public static native void NativeCallback_SPYYBLoginFailResult(int errorCode);

    public static native void NativeCallback_SPYYBLoginResult(String code, String openid, int payToken, String userKey,
            long timestamp, String sig, String uName);

    public static native void NativeCallback_SPYYBPayResult(String msg, String price);

    public static native void NativeCallback_YYBLogoutGame();

    public static native void NativeCallback_onEnterBack();

    public static native void NativeCallback_onEnterFront();

    /**
     * Returns the telephony device id, or "" when the platform returns null or throws (for example
     * without phone-state permission). It relies on instance already being set.
     */
    public static String getImei() {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            if (null == deviceId) {
                deviceId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Picks one hardware address from all network interfaces, formats it as lowercase
     * colon-separated hex, and returns "" when there is none or anything throws.
     */
    public static String getMacAddress() {
        String macAddress = "";
        try {
            Enumeration<NetworkInterface> interfaces = null;
            try {
                interfaces = NetworkInterface.getNetworkInterfaces();
            } catch (SocketException e) {
                e.printStackTrace();
            }
            // Collects one formatted address per interface that has a non-empty hardware address,
            // so interfaces without one are skipped.
            ArrayList<String> adapters = new ArrayList<String>();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iF = interfaces.nextElement();

                byte[] addr = iF.getHardwareAddress();
                if (addr == null || addr.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : addr) {
                    // Writes each byte as two uppercase hex digits followed by a colon, then drops
                    // the trailing colon. For example, bytes 0x1A,0x2B become "1A:2B:" and then
                    // "1A:2B".
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                String mac = builder.toString();
                Log.d("mac", "interfaceName=" + iF.getName() +
                        ", mac=" + mac);
                // wlan0 and eth0 go first
                if (iF.getName().equals("wlan0")
                        || iF.getName().equals("eth0")) {
                    // Inserts wlan0 or eth0 at the front. If both exist, the one enumerated later
                    // ends up first and is the one returned.
                    adapters.add(0, mac);
                } else {
                    adapters.add(mac);
                }
            }
            if (adapters.size() > 0) {
                // Lowercases only the chosen address, so "1A:2B" is returned as "1a:2b".
                macAddress = adapters.get(0).toLowerCase();
            }
        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * Reads the whole asset misc_cfg.json into one string with lines joined and no separators,
     * then overrides the default analytics key with its "umkey" value. If the file or key is
     * missing, the exception is caught and the default stays.
     */
    private void loadMiscConfig() {
        try {
            StringBuilder cfgBuilder = new StringBuilder();
            InputStream is = getResources().getAssets().open("misc_cfg.json");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader cfgReader = new BufferedReader(isr);
            String tmpCfg = null;
            while ((tmpCfg = cfgReader.readLine()) != null) {
                cfgBuilder.append(tmpCfg);
            }
            cfgReader.close();
            JSONObject jsonSettings = new JSONObject(cfgBuilder.toString());
            if (jsonSettings != null) {
                String umkey = jsonSettings.getString("umkey");
                if (umkey != null) {
                    umengAppKey = umkey;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills gameTips from the asset game_tip.txt, one tip per line, skipping lines that are empty
     * after trimming. Any read error leaves whatever was loaded so far.
     */
    private void loadGameTips() {
        try {
            InputStream is = getResources().getAssets().open("game_tip.txt");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bf = new BufferedReader(isr);
            String tip;
            do {
                tip = bf.readLine();
                if (tip != null && tip.trim().length() > 0) {
                    gameTips.add(tip);
                }
            } while (tip != null);
            is.close();
        } catch (Exception exp) {
        }
    }

    /**
     * Runs on the UI thread for every timer tick. It converts the engine's 0..1 progress values
     * into whole percentages, for example 0.437 becomes 43, and writes them into whichever
     * progress views exist.
     */
    private void updateLoadingProgress() {
        if (loadingLayout != null) {
            int progress = (int) (ncallback_GetStartupLoadingProgress() * 100.0f);
            ProgressBar progressBar = loadingLayout.findViewById(R.id.start_loading_progress);
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
            TextView progressText = loadingLayout.findViewById(R.id.progressText);
            if (progressText != null) {
                progressText.setText(String.valueOf(progress) + "%");
            }
        }
        // Shows only the first queued item that has a live request id. The break stops the loop
        // after it, so one status line reports the active file.
        for (int i = 0; i < downloadQueue.size(); i++) {
            DownloadItem item = downloadQueue.get(i);
            if (item.requestId == 0) {
                continue;
            }
            // Builds the status as the localized prefix plus the item's percentage. For example,
            // 2,500 of 10,000 bytes gives progress 0.25 and shows 25%.
            String downloadMsg = getLocalized("DownloadUpdate") + ((int) (item.progress * 100)) + "%";
            if (GameApp.instance.downloadStatusView != null) {
                GameApp.instance.downloadStatusView.setText(downloadMsg);
            }
            break;
        }
        // Updates the APK dialog only while it is showing and a download is running. Sizes are
        // shown in MiB with two decimals, for example 5,242,880 bytes shows as "5.00M".
        if (apkDownload != null && apkDownload.requestId != 0 && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgressNumberFormat(String.format("%.2fM/%.2fM",
                    apkDownload.downloadedBytes / (1024 * 1024.0f),
                    apkDownload.totalBytes / (1024 * 1024.0f)));
            progressDialog.setProgress((int) (apkDownload.progress * 100));
        }
        // Uses the map-loading progress from the engine instead of startup progress. The views are
        // looked up on every tick because the layout may be inflated or removed between ticks.
        if (newMapLayout != null) {
            ProgressBar progressBar = newMapLayout.findViewById(R.id.map_loading_progress);
            int progress = (int) (ncallback_GetMapLoadingProgress() * 100.f);
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
            TextView progressText = newMapLayout.findViewById(R.id.map_progressText);
            if (progressText != null) {
                progressText.setText(String.valueOf(progress) + "%");
            }
        }
    }

    /**
     * Clears movieActive at once so the engine and the key handler see the movie as stopped.
     * Releasing the player and removing its view are posted to the UI thread, which owns them.
     */
    private void stopMovie() {
        movieActive = false;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (moviePlayer != null) {
                    moviePlayer.stop();
                    moviePlayer.release();
                    moviePlayer = null;
                }
                if (movieSurfaceView != null) {
                    ViewGroup parent = (ViewGroup) movieSurfaceView.getParent();
                    // Detaches the movie surface from its parent; dropping the field alone would
                    // leave it drawn on top of the game.
                    parent.removeView(movieSurfaceView);
                    movieSurfaceView = null;
                }
            }
        });
    }

    private static synchronized void decrementDownloadCount() {
        --activeDownloadCount;
    }

    /**
     * Reports whether every recorded expansion file exists with its expected size. An empty or
     * null list counts as all present.
     */
    private boolean checkExpansionFilesExist() {
        if (xapkFiles != null) {
            for (XAPKFile xf : xapkFiles) {
                String fileName = Helpers.getExpansionAPKFileName(this, xf.IsMain, xf.FileVersion);
                if (!Helpers.doesFileExist(this, fileName, xf.FileSize, false)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Keeps only files whose names start with the main or patch expansion name for the installed
     * versionCode. Every other file in the OBB directory, such as one left by an earlier version,
     * is deleted.
     */
    private void deleteOldExpansionFiles() {
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String fileNameMain = Helpers.getExpansionAPKFileName(this, true, versionCode);
            String fileNamePatch = Helpers.getExpansionAPKFileName(this, false, versionCode);
            String filePath = Helpers.generateSaveFileName(this, fileNameMain);
            File apkDir = (new File(filePath)).getParentFile();
            for (File f : apkDir.listFiles()) {
                String name = f.getName();
                if (!name.startsWith(fileNameMain) && !name.startsWith(fileNamePatch)) {
                    f.delete();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("", e);
        }
    }

    /**
     * Returns the PSS snapshot taken in onCreate, computed from the kilobyte figure times 1024.
     */
    public static long getTotalPssBytes() {
        return totalPssBytes;
    }

    /**
     * Returns "wifi" for Wi-Fi, the network's extra info (such as the APN name) for mobile, and ""
     * when there is no active network or the type is neither.
     */
    public static String getNetworkType(Context context) {
        String netName = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return netName;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            if (info.getExtraInfo() != null) {
                netName = info.getExtraInfo();
            }
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netName = "wifi";
        }
        return netName;
    }

    /**
     * Hashes the file in 100 KB chunks and returns 32 lowercase hex digits, or null when the file
     * cannot be read.
     */
    public static String computeFileMd5(File file) {
        int numRead;
        MessageDigest md5 = null;
        byte[] buffer = null;
        FileInputStream is = null;
        String md5Hash = null;
        try {
            is = new FileInputStream(file);
            md5 = MessageDigest.getInstance("MD5");
            buffer = new byte[102400];
            while ((numRead = is.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            // BigInteger drops leading zero nibbles, so a digest starting with 0x0a gives only 31
            // hex digits. The loop pads back to 32 so the string compares equal to a server md5.
            md5Hash = new BigInteger(1, md5.digest()).toString(16);
            String pad = "";
            while (pad.length() + md5Hash.length() < 32) {
                pad += "0";
            }
            md5Hash = pad + md5Hash;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5Hash;
    }

    /**
     * Shows integer percent of installed patch files after the localized label. For example, 3 of
     * 8 gives 3*100/8 = 37, shown as "(37%)". The caller only posts it when total is positive.
     */
    private void showPatchProgress(int installed, int total) {
        if (connectingText != null) {
            String message = getLocalized("InstallPatch");
            String progress = String.format("(%d%%)", installed * 100 / total);
            connectingText.setText(message + progress);
        }
    }

    /**
     * Called from the HTTP layer with byte counts. It updates every queued item with the matching
     * id and the APK download if its id matches, storing progress as downloaded/total.
     */
    public static void updateDownloadProgress(int id, int total, int progress) {
        for (int i = 0; i < downloadQueue.size(); i++) {
            DownloadItem item = downloadQueue.get(i);
            if (item.requestId == 0 || item.requestId != id) {
                continue;
            }
            // Skips the update while the total is not yet known, so a zero total never reaches the
            // division and the item keeps its last progress.
            if (total > 0) {
                item.progress = (float) progress / (float) total;
                item.downloadedBytes = progress;
                item.totalBytes = total;
            }
        }
        if (apkDownload != null && apkDownload.requestId == id) {
            apkDownload.progress = (float) progress / (float) total;
            apkDownload.downloadedBytes = progress;
            apkDownload.totalBytes = total;
        }
    }

    /**
     * Called when an HTTP download finishes, on success or failure. It moves the resource queue
     * forward, retries failures, handles the APK self-update, and checks a predownloaded OBB, each
     * matched by request id.
     */
    public static void onDownloadResult(int id, String savePath, boolean fail) {
        if (currentDownload != null && currentDownload.requestId == id) {
            if (!fail) {
                // Removes a download from the queue only when the saved file matches its expected
                // md5, so the queue always holds exactly the files still wrong on disk.
                if (currentDownload.verifyMd5()) {
                    downloadQueue.remove(currentDownload);
                    currentDownload = null;
                    // Once the queue is empty, fetches the config again. The new list comparison
                    // then finds nothing left to download and starts the game through
                    // jcallback_a07ce2eca308af36025dd5658ba6094f.
                    if (downloadQueue.size() == 0) {
                        configRequestId = HttpUtil.getRequest(configUrl, false);
                    } else {
                        currentDownload = downloadQueue.get(0);
                        currentDownload.requestId = HttpUtil.downloadGet(currentDownload.url, "",
                                currentDownload.savePath, "", true, false);
                    }
                } else {
                    // A finished file with the wrong md5 drops the whole queue and asks the
                    // fallback list for a new set of files.
                    listRequestId = HttpUtil.getRequest(fallbackUrl, false);
                    downloadQueue.clear();
                    currentDownload = null;
                }
            } else {
                // Retries a failed transfer up to eleven times: retryCount counts from 0, and the
                // give-up branch needs more than 10. After that the partial file is deleted and
                // the player is told to restart.
                if (currentDownload.retryCount > 10) {
                    File f = new File(currentDownload.savePath);
                    f.delete();
                    instance.jcallback_6e8b67420e7954e0a1bc905603612a44(instance.getLocalized("NotifyPlayer"),
                            instance.getLocalized("DownloadReboot"), instance.getLocalized("Confirm"), "", false,
                            false, 0);
                } else {
                    currentDownload.retryCount++;
                    currentDownload.requestId = HttpUtil.downloadGet(currentDownload.url, "",
                            currentDownload.savePath, "", true, false);
                }
            }
        }
        if (apkDownload != null && id == apkDownload.requestId) {
            boolean apkHadError = false;
            if (!fail) {
                // Shows an indeterminate "checking" state before hashing the APK. The UI change is
                // posted because this callback does not run on the UI thread.
                instance.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (instance.progressDialog != null) {
                            instance.progressDialog.setMessage(instance.getLocalized("Checking"));
                            instance.progressDialog.setIndeterminate(true);
                        }
                    }
                });
                // Launches the installer only when the APK matches its md5.
                if (apkDownload.verifyMd5()) {
                    instance.installApk(apkDownload.savePath);
                    instance.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (instance.progressDialog != null) {
                                instance.progressDialog.setMessage(instance.getLocalized("DownloadComplete"));
                            }
                        }
                    });
                } else {
                    apkHadError = true;
                }
            } else {
                apkHadError = true;
            }
            // On a failed transfer or a bad md5, deletes the file and starts the APK download
            // again from scratch. This retry has no limit.
            if (apkHadError) {
                instance.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        File f = new File(apkDownload.savePath);
                        f.delete();
                        if (instance.progressDialog != null) {
                            instance.progressDialog.setIndeterminate(false);
                            instance.progressDialog.setMessage(instance.getLocalized("TryReDownload"));
                        }
                        apkDownload.requestId = HttpUtil.downloadGet(apkDownload.url, "", apkDownload.savePath, "",
                                true, false);
                    }
                });
            }
        }

        // Compared separately because the OBB predownload is tracked outside the queue.
        // Verification runs on its own thread because hashing a large file would block this
        // callback.
        if (patchRequestId == id) {
            verifyPredownloadObb(savePath);
        }
    }

    /**
     * Handles text replies in two stages. The config reply gives the server and list URLs, and the
     * list reply gives files and their md5 values, which decide the download queue.
     */
    public static void onServerResponse(int id, boolean error, String response) {
        if (configRequestId > 0 && id == configRequestId && !error) {
            if (response != "ERROR=MOERROR_SERVER_EXCEPTION;") {
                // Clears the id before parsing, so a duplicate reply with the same id is not
                // processed twice while the list request is being made.
                configRequestId = 0;
                try {
                    JSONObject jsonResp = new JSONObject(response);
                    serverVersion = jsonResp.getString("version");
                    // Lets "baseversion" override "version" when present. For example,
                    // {"version":"2.1","baseversion":"2.0"} leaves serverVersion "2.0".
                    if (jsonResp.has("baseversion")) {
                        serverVersion = jsonResp.getString("baseversion");
                    }
                    serverUrl = jsonResp.getString("serverurl");
                    if (serverUrl.indexOf("://") == -1) {
                        serverUrl = "http://" + serverUrl;
                    }
                    mapListUrl = jsonResp.getString("maplist_android");
                    if (mapListUrl.indexOf("://") == -1) {
                        mapListUrl = "http://" + mapListUrl;
                    }
                    listRequestId = HttpUtil.getRequest(mapListUrl, false);
                } catch (JSONException e) {
                    // A malformed config reply (such as a missing "serverurl") asks for the config
                    // again. There is no retry limit.
                    configRequestId = HttpUtil.getRequest(configUrl, false);
                }
            } else {
                configRequestId = HttpUtil.getRequest(configUrl, false);
            }
        }
        if (listRequestId > 0 && id == listRequestId) {
            if (error) {
                // A failed list request switches to the fallback list URL. The fallback's own
                // reply comes back under the new listRequestId.
                listRequestId = HttpUtil.getRequest(fallbackUrl, false);
            } else {
                listRequestId = 0;
                try {
                    JSONObject jsonResp = new JSONObject(response);
                    String baseUrl = jsonResp.getString("baseurl");
                    JSONObject list = jsonResp.getJSONObject("list");
                    Iterator<String> it = list.keys();
                    while (it.hasNext()) {
                        String name = it.next();
                        // Builds each local path as the update directory plus the server's name.
                        // Names that resolve outside that directory, such as "../x", are skipped
                        // and never downloaded.
                        String updateDir = instance.getUpdateDir();
                        String savePath = updateDir + name;
                        if (!isInsideDir(updateDir, savePath)) {
                            continue;
                        }
                        DownloadItem item = new DownloadItem();
                        item.url = baseUrl + "/" + name;
                        JSONObject obj = list.getJSONObject(name);
                        item.md5 = obj.getString("md5");
                        item.savePath = savePath;
                        // Queues only files whose local copy is missing or has a different md5.
                        // The stale copy is deleted first so the download writes a fresh file.
                        if (!item.verifyMd5()) {
                            downloadQueue.add(item);
                            File dstFile = new File(item.savePath);
                            dstFile.delete();
                        }
                    }
                    // Starts only the first queued download. The others start one at a time from
                    // onDownloadResult.
                    if (downloadQueue.size() > 0) {
                        currentDownload = downloadQueue.get(0);
                        currentDownload.requestId = HttpUtil.downloadGet(currentDownload.url, "",
                                currentDownload.savePath, "", true, false);
                    } else {
                        // Nothing to download, so the posted game initialisation runs at once.
                        instance.jcallback_a07ce2eca308af36025dd5658ba6094f();
                    }
                } catch (JSONException e) {
                    listRequestId = HttpUtil.getRequest(fallbackUrl, false);
                }
            }
        }
    }

    /**
     * Builds a readable name for a touch action, folding secondary-pointer down and up into DOWN
     * and UP. For those two it also adds the pointer id taken from the action's index bits.
     */
    private void logTouchEvent(MotionEvent event) {
        String actionNames[] = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder actionName = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
            actionCode = MotionEvent.ACTION_DOWN;
        } else if (actionCode == MotionEvent.ACTION_POINTER_UP) {
            actionCode = MotionEvent.ACTION_UP;
        }
        actionName.append("event ACTION_").append(actionNames[actionCode]);
        if (actionCode == MotionEvent.ACTION_DOWN
                || actionCode == MotionEvent.ACTION_UP) {
            actionName.append("(pid ").append(event.getPointerId(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT));
            actionName.append(")");
        }
    }

    /**
     * Rebuilds xapkFiles from the downloader database, but only once it has recorded a checked
     * version (not -1). Each entry gets its size, whether it is main or patch, and its version
     * from the file name.
     */
    private void loadXapkFiles() {
        DownloadsDB db = DownloadsDB.getDB(getApplicationContext());
        if (db.getLastCheckedVersionCode() != -1) {
            DownloadInfo[] obbArray = db.getDownloads();
            if (obbArray != null) {
                xapkFiles = new XAPKFile[obbArray.length];
                for (int i = 0; i < obbArray.length; i++) {
                    XAPKFile xapkFile = new XAPKFile();
                    xapkFile.FileSize = obbArray[i].mTotalBytes;
                    String filename = obbArray[i].mFileName;
                    // strip the "main." / "patch." prefix
                    if (filename.startsWith("main")) {
                        xapkFile.IsMain = true;
                        // Strips the "main." prefix (5 characters) or "patch." prefix (6
                        // characters) so the version is the next field. For example,
                        // "main.12.com.game.obb" gives "12.com.game.obb" and then version 12.
                        filename = filename.substring(5);
                    } else if (filename.startsWith("patch")) {
                        xapkFile.IsMain = false;
                        filename = filename.substring(6);
                    }
                    // Takes the characters up to the next dot as the version number. A name
                    // without a dot or with a non-numeric version throws here.
                    xapkFile.FileVersion = Integer.parseInt(filename.substring(0, filename.indexOf('.')));
                    xapkFiles[i] = xapkFile;
                }
            }
            // Closes the database only inside the checked-version branch; it is not opened again
            // in this method.
            db.close();
        }
    }

    /**
     * Deletes every file in the directory that holds the current main expansion file, whatever its
     * name or version.
     */
    private void deleteObbFiles() {
        try {
            String fileNameMain = Helpers.getExpansionAPKFileName(this, true,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            String filePath = Helpers.generateSaveFileName(this, fileNameMain);
            File apkDir = (new File(filePath)).getParentFile();
            for (File f : apkDir.listFiles()) {
                f.delete();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("", e);
        }
    }

    /**
     * Opens a fixed web page in the default browser through an ACTION_VIEW intent.
     */
    private void openEpicCitadelLink() {
        String url = "http://epicgames.com/technology/epic-citadel";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void doNothing() {
    }

    /**
     * Returns the persisted performance level, or -1 when none has been saved yet.
     */
    private int getPerformanceSetting() {
        if (prefs == null) {
            prefs = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        }
        return prefs.getInt(performancePrefKey, -1);
    }

    /**
     * Returns the persisted resolution scale, or -1.0 when none has been saved yet.
     */
    private float getResolutionScale() {
        if (prefs == null) {
            prefs = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        }
        return prefs.getFloat(resolutionScalePrefKey, -1.0f);
    }

    /**
     * Records the paths of files in the external OBB directory by prefix. If several match, the
     * last one listed wins, and a missing directory leaves both paths unchanged.
     */
    private void scanObbFiles() {
        String packageName = getApplicationContext().getPackageName();
        String obbRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + packageName;
        File obbDir = new File(obbRoot);
        if (obbDir.exists()) {
            File[] contents = obbDir.listFiles();
            for (int i = 0; i < contents.length; ++i) {
                String fileName = contents[i].getName();
                if (fileName.startsWith("main.")) {
                    obbMainPath = contents[i].getPath();
                } else if (fileName.startsWith("patch.")) {
                    obbPatchPath = contents[i].getPath();
                }
            }
        }
    }

    /**
     * Compares dotted numeric versions part by part and returns -1, 0 or 1. Missing parts count as
     * 0, so "1.2" equals "1.2.0", and "1.10" is greater than "1.9" because 10 > 9.
     */
    public static int compareVersions(String version1, String version2) {
        String[] versionArr1 = version1.split("\\.");
        Vector<Integer> v1 = new Vector<Integer>();
        String[] versionArr2 = version2.split("\\.");
        Vector<Integer> v2 = new Vector<Integer>();
        for (int i = 0; i < versionArr1.length; ++i) {
            // Each part must be a plain integer; a part like "1a" makes parseInt throw
            // NumberFormatException out of this method.
            v1.add(Integer.parseInt(versionArr1[i]));
        }
        for (int i = 0; i < versionArr2.length; ++i) {
            v2.add(Integer.parseInt(versionArr2[i]));
        }
        int maxLength = v1.size() > v2.size() ? v1.size() : v2.size();
        int result = 0;
        for (int i = 0; i < maxLength; ++i) {
            int vi1 = 0;
            int vi2 = 0;
            if (i < v1.size()) {
                vi1 = v1.get(i).intValue();
            }
            if (i < v2.size()) {
                vi2 = v2.get(i).intValue();
            }
            if (vi1 > vi2) {
                result = 1;
            } else if (vi1 < vi2) {
                result = -1;
            }
            if (result != 0) {
                break;
            }
        }
        return result;
    }

    public static long getAvailMemBytes() {
        return availMemBytes;
    }

    /**
     * Returns the first line containing "MemTotal" as read, or "" if no line has it or reading
     * fails.
     */
    public static String readMemTotal(File fi) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(fi));
            do {
                String oneline = br.readLine();
                if (oneline == null) {
                    break;
                }
                if (oneline.indexOf("MemTotal") != -1) {
                    sb = sb.append(oneline);
                    break;
                }
            } while (true);
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Shows megabytes for totals of at least 1 MiB and kilobytes otherwise. For example, 3,145,728
     * of 10,485,760 bytes shows "(3.00M/10.00M)", and 512 of 2,048 bytes shows "(0.50k/2.00k)".
     */
    private void showDownloadProgress(int progress, int total) {
        if (connectingText != null) {
            String message = getLocalized("DownloadPatch");
            if (total >= 1024 * 1024) {
                String progressInfo = String.format("(%.2fM/%.2fM)",
                        progress / (1024 * 1024.0f),
                        total / (1024 * 1024.0f));
                connectingText.setText(message + progressInfo);
            } else {
                String progressInfo = String.format("(%.2fk/%.2fk)",
                        progress / 1024.0f, total / 1024.0f);
                connectingText.setText(message + progressInfo);
            }
        }
    }

    /**
     * Chooses the main and patch data paths once, when the main version is positive and no main
     * path is set yet. With bundled data.png it picks relative asset names; otherwise it picks
     * files in the external OBB directory.
     */
    private void initObbPaths(int versionMain, int versionPatch) {
        if (versionMain > 0 && obbMainPath == "") {
            String packageName = getApplicationContext().getPackageName();
            filesDir = getFilesDir() + "/";
            String obbRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + packageName + "/";
            // In asset mode the patch gets the main version and the names are relative. For
            // example, version 12 gives main "data.png" and patch "patch.12.<package>.asset.png".
            if (hasDataPng) {
                obbRoot = "";
                versionPatch = versionMain;
                obbMainPath = "" + "data";
                obbMainPath += (hasDataPng ? ".png" : "");
            } else {
                try {
                    // The main OBB name always uses the installed versionCode rather than
                    // versionMain. If the package lookup fails, the main path stays empty.
                    obbMainPath = obbRoot + "main." + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "." + getApplicationContext().getPackageName() + ".obb";
                } catch (PackageManager.NameNotFoundException e) {
                }
                try {
                    File obbDir = new File(obbRoot);
                    if (!obbDir.exists()) {
                        // Creates the OBB directory ahead of time so later writes there have
                        // somewhere to go. Failures are ignored.
                        obbDir.mkdirs();
                    }
                } catch (Exception ex) {
                }
            }
            // Chooses a patch path only for a positive patch version and only if none was set
            // earlier, for example by scanObbFiles.
            if (versionPatch > 0 && obbPatchPath == "") {
                obbPatchPath = obbRoot + "patch." + versionPatch + "." + packageName + ".asset";
                obbPatchPath += (hasDataPng ? ".png" : "");
            }
        }
    }

    /**
     * Looks up the button label by resource name at runtime because the layout and strings are
     * resolved by name rather than generated ids.
     */
    private void setPauseButtonState(boolean paused) {
        pauseState = paused;
        int stringResourceID = paused ? getResources().getIdentifier("Text_Button_Resume", "string", getPackageName())
                : getResources().getIdentifier("Text_Button_Pause", "string", getPackageName());
        pauseButton.setText(stringResourceID);
    }

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved first. A separator
     * is added to the base, so the base itself or a sibling such as "/data/upd2" for base
     * "/data/upd" is rejected.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes children depth first and stops at the first failure, leaving the rest in place; true
     * means the whole tree was removed.
     */
    private static boolean deleteRecursive(File path) {
        if (path.isDirectory()) {
            for (String child : path.list()) {
                if (!deleteRecursive(new File(path, child))) {
                    return false;
                }
            }
        }
        return path.delete();
    }

    /**
     * Hashes the downloaded OBB on a new thread. When it matches predownloadMd5, it renames the
     * file's last extension to ".pobb", for example "x.obb" to "x.pobb", unless that file already
     * exists; otherwise it deletes the download.
     */
    public static void verifyPredownloadObb(final String predownloadObbSavePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(predownloadObbSavePath);
                    String md5 = computeFileMd5(file);
                    // predownloadMd5 must already be set by JavaCallback_PredownloadObb. If
                    // hashing fails, computeFileMd5 returns null, which never equals the expected
                    // value, so the file is deleted.
                    if (predownloadMd5.equals(md5)) {
                        int dotIndex = predownloadObbSavePath.lastIndexOf(".");
                        String newPobbPath = predownloadObbSavePath.substring(0, dotIndex) + ".pobb";
                        File newPobbFile = new File(newPobbPath);
                        if (!newPobbFile.exists()) {
                            file.renameTo(newPobbFile);
                        }
                    } else {
                        Logger.log("Invalid predownload obb md5 " + md5
                                + " " + predownloadMd5);
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Writes to the connecting overlay only while it exists, because the engine can send status
     * after the overlay has been removed.
     */
    private void setStatusText(String msg) {
        if (connectingText != null) {
            connectingText.setText(msg);
        }
    }

    /**
     * Declares the static entry points implemented in the HOGame library, through which HTTP
     * results, progress and loader state pass between the engine and Java.
     */
    public static native String ncallback_0d036f4f84cb2c19b062b14ebedb66cd();

    public static native void ncallback_1a9d7dd0cb9454bc6e0c06d25d66638c(String arg1, String arg2, String arg3,
            String arg4);

    public static native void ncallback_49c3a9cbf848091726430375888954bf(int id, boolean error, String response);

    public static native int ncallback_GetContentType();

    public static native float ncallback_GetMapLoadingProgress();

    public static native float ncallback_GetStartupLoadingProgress();

    public static native void ncallback_SetContentType(int contentType);

    public static native void ncallback_SleepMainThread(float timeout);

    public static native void ncallback_UpdateDeviceInfo(String model, String osVersion, String macAddress, String imei,
            String deviceIdentifier);

    public static native int ncallback_a57250fac93d7f3e34fb5fe91eca35bd();

    public static native void ncallback_bcb44ae41a5fd5b04fa2371a56fd3879(int id, int size, boolean error, byte[] data);

    public static native void ncallback_c20f3ce3513424b06989a42fc6f51ab7(int id, float value);

    public static native void ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd(int id, int total, int progress);

    public static native void ncallback_dcb39f456a2002f3e563217fbbd12fe7(int id, boolean error);

    public static native void ncallback_fd724baf5267862ee583e6cbfafac7bc(int size, byte[] data);

    /**
     * Checks only the shape: four dot-separated groups of one to three digits, with no range check
     * on each group.
     */
    private boolean isIpv4Address(String address) {
        return Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}").matcher(address).matches();
    }

    public String getLocalIpAddress() {
        String ip = null;
        try {
            InetAddress anyAddress = InetAddress.getByAddress(new byte[]{0, 0, 0, 0});
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    String hostAddress = address.getHostAddress().toString();
                    if (!address.isLoopbackAddress() && !address.equals(anyAddress) && isIpv4Address(hostAddress)) {
                        ip = hostAddress;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return ip;
    }

    /**
     * Runs every second from tickRunnable and on resume. It tells the engine about Wi-Fi and keeps
     * the two Wi-Fi flags in step for the predownload thread.
     */
    public void updateNetworkState() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Treats "connecting" as connected for wifiConnected, while wifiAvailable needs a full
            // connection. The engine gets true,true in both of those cases and false,false
            // otherwise.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                wifiConnected = true;
                if (networkInfo.isConnected()) {
                    wifiAvailable = true;
                } else {
                    wifiAvailable = false;
                }
                ncallback_b7b8a14af93b8d8926f520a29153e985(true, true);
            } else {
                wifiConnected = false;
                wifiAvailable = false;
                ncallback_b7b8a14af93b8d8926f520a29153e985(false, false);
            }
        }
    }

    /**
     * Removes the startup overlays on the UI thread. The splash bitmap is recycled first so its
     * pixel memory is freed right away rather than waiting for garbage collection.
     */
    public void hideSplash() {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("HO", "call hide splash");
                if (GameApp.this.splashLayout != null) {
                    if (GameApp.this.splashImage != null) {
                        try {
                            Drawable d = GameApp.this.splashImage.getDrawable();
                            if (d != null) {
                                if (d instanceof BitmapDrawable) {
                                    Bitmap bm = ((BitmapDrawable) d).getBitmap();
                                    bm.recycle();
                                }
                            }
                            GameApp.this.splashImage.setImageBitmap(null);
                            GameApp.this.splashImage = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ViewGroup parent = (ViewGroup) GameApp.this.splashLayout.getParent();
                    if (parent != null) {
                        parent.removeView(GameApp.this.splashLayout);
                    }
                    // Hides each overlay as well as detaching it, and then nulls the field so the
                    // other UI paths know it is gone.
                    GameApp.this.splashLayout.setVisibility(View.INVISIBLE);
                    GameApp.this.splashLayout = null;
                }

                if (GameApp.this.loadingLayout != null) {
                    ViewGroup parent = (ViewGroup) loadingLayout.getParent();
                    if (parent != null) {
                        parent.removeView(loadingLayout);
                    }
                    loadingLayout.setVisibility(View.INVISIBLE);
                    loadingLayout = null;
                }
                if (connectLayout != null) {
                    ViewGroup parent = (ViewGroup) connectLayout.getParent();
                    if (parent != null) {
                        parent.removeView(connectLayout);
                    }
                    connectLayout.setVisibility(View.INVISIBLE);
                    connectLayout = null;
                }
            }
        });
    }

    /**
     * The SDK bridge calls below are posted to the UI thread and skipped entirely when no bridge
     * was created.
     */
    public void CallJava_SPFaceBookInviteFriend() {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.inviteFacebookFriend();
                }
            });
        }
    }

    public void CallJava_SPFaceBookLikeGame() {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.likeFacebookGame();
                }
            });
        }
    }

    public void CallJava_SPFaceBookShareGame() {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.shareFacebookGame();
                }
            });
        }
    }

    /**
     * Presents the frame and returns whether the swap succeeded. After more than ten failed swaps
     * in total, or when EGL reports a lost context, the process is killed.
     */
    public boolean swapBuffers() {
        boolean result = false;
        if (eglSurface != null && eglImpl.eglSwapBuffers(eglDisplay, eglSurface)) {
            result = true;
        } else {
            if (swapFailures > 10) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            swapFailures += 1;
            if (eglSurface != null && eglImpl.eglGetError() == EGL11.EGL_CONTEXT_LOST) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        return result;
    }

    /**
     * Binds the context and surface to the calling thread. When no context exists yet and a window
     * surface is available, it first asks the engine to build one and then creates the window
     * surface on the stored holder.
     */
    public boolean makeCurrent() {
        boolean result = false;
        try {
            boolean contextMade = eglContext == null && !surfaceNeedsCreate
                    ? ncallback_5135700f5d3f4a3a8fd53c833a66f5c1() : false;
            if (eglSurface == null && contextMade) {
                createEglSurface(gameSurfaceHolder);
            }
            if (eglContext != null && eglSurface != null) {
                if (eglImpl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext) == false) {
                    int err = eglImpl.eglGetError();
                    // A failed bind with a lost context takes no extra action; the method still
                    // returns false.
                    if (err == EGL11.EGL_CONTEXT_LOST) {
                    }
                } else {
                    result = true;
                }
            }
        } catch (Exception exp) {
            Logger.log("Failed makeCurrent with exception:" + exp.getMessage());
            exp.printStackTrace();
        }
        return result;
    }

    /**
     * Unbinds everything from the current thread. It returns false only when eglMakeCurrent
     * reports failure; an exception is logged and counts as success.
     */
    public boolean releaseCurrent() {
        try {
            if (!eglImpl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)) {
                return false;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return true;
    }

    /**
     * Unbinds the surface while keeping the context current, then destroys the surface and marks
     * that a new window surface is needed. The context survives for the next surfaceCreated.
     */
    public void destroySurface() {
        if (eglImpl != null) {
            if (eglDisplay != null && eglSurface != null) {
                eglImpl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, eglContext);
            }
            if (eglSurface != null) {
                eglImpl.eglDestroySurface(eglDisplay, eglSurface);
            }
        }
        eglSurface = null;
        surfaceNeedsCreate = true;
    }

    /**
     * Full teardown order: surface first, then unbind, context and display. All three handles are
     * nulled so chooseEglConfig must run before any later rendering.
     */
    public void destroyEgl() {
        destroySurface();
        if (eglDisplay != null) {
            eglImpl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        }
        if (eglContext != null) {
            eglImpl.eglDestroyContext(eglDisplay, eglContext);
        }
        if (eglDisplay != null) {
            eglImpl.eglTerminate(eglDisplay);
        }
        eglDisplay = null;
        eglContext = null;
        eglSurface = null;
    }

    /**
     * Posted so release happens on the UI thread after any earlier queued song work. isPlaying and
     * stop may throw in some player states, so that is caught and release still runs.
     */
    public void stopSong() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (songPlayer != null) {
                    try {
                        if (songPlayer.isPlaying()) {
                            songPlayer.stop();
                        }
                    } catch (Exception ue) {
                    }
                    songPlayer.release();
                    songPlayer = null;
                }
            }
        });
    }

    /**
     * Clears songShouldPlay even when nothing was playing, so a later playSong or resume will not
     * start music until startSong is called.
     */
    public void pauseSong() {
        try {
            if (songPlayer != null && songPlayer.isPlaying()) {
                songPlayer.pause();
            }
        } catch (Exception ue) {
            Logger.logError("Failed PauseSong ", ue);
        }
        songShouldPlay = false;
    }

    public void JavaCallBack_LocalizeInit() {
        loadLocalization();
    }

    /**
     * Deletes a directory tree and returns true only when the top directory itself was removed. It
     * returns false for a path that is not an existing directory, and stops at the first file or
     * subfolder that fails to delete.
     */
    public boolean JavaCallback_DeleteFolder(String path) {
        boolean deleted = false;
        try {
            // Adds a trailing separator so paths with and without one are treated the same way.
            String dirPath = !path.endsWith(File.separator) ? path + File.separator : path;
            File dir = new File(dirPath);
            if (dir.exists() && dir.isDirectory()) {
                boolean ok = true;
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        ok = new File(files[i].getAbsolutePath()).delete();
                        if (!ok) {
                            break;
                        }
                    } else {
                        ok = JavaCallback_DeleteFolder(files[i].getAbsolutePath());
                        if (!ok) {
                            break;
                        }
                    }
                }
                if (ok) {
                    deleted = dir.delete();
                }
                return deleted;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    public float JavaCallback_GetBatteryPercent() {
        return batteryPercent;
    }

    /**
     * Joins the MAC address without colons and the telephony id with an underscore. For example,
     * "1a:2b:3c:4d:5e:6f" with no IMEI gives "1a2b3c4d5e6f_".
     */
    public String JavaCallback_GetCombinedDeviceId() {
        return getMacAddress().replace(":", "").toLowerCase() + "_" + getImei();
    }

    public String JavaCallback_GetOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the string stored under the key in the package preferences, or "" when it is absent
     * or reading fails.
     */
    public String JavaCallback_GetSetting(String key) {
        String content;
        try {
            content = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            content = "";
        }
        return content;
    }

    /**
     * Reports the surface as destroyed whenever no EGL window surface exists, including before the
     * first one is created.
     */
    public boolean JavaCallback_IsEglDestroyed() {
        return eglSurface == null;
    }

    public void JavaCallback_OnLogin(final String accountId, String userName, String roleId, final String serverId) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dataEyeEnabled) {
                    DCAccount.login(accountId, serverId);
                }
            }
        });
    }

    public void JavaCallback_OpenNewMapLoadingView() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                showNewMapLoading();
            }
        });
    }

    public void JavaCallback_PopOutGameWebView(final String url) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    /**
     * Starts a background OBB download unless it is already done. An existing .pobb means
     * verified, so it is skipped; a missing .obb is downloaded once Wi-Fi is up; an existing .obb
     * is verified.
     */
    public void JavaCallback_PredownloadObb(final String obb_url, String md5, final String obbSavePath,
            final String obbTmpSavePath) {
        try {
            predownloadMd5 = md5;
            // Derives the verified name by swapping the last extension. For example,
            // ".../main.12.obb" gives ".../main.12.pobb".
            String pobbPath = obbSavePath.substring(0, obbSavePath.lastIndexOf(".")) + ".pobb";
            if (new File(pobbPath).exists()) {
                Logger.log("pobb exists, ignoring....");
            } else if (!new File(obbSavePath).exists()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // wait until wifi is connected
                        while (!wifiConnected || !wifiAvailable) {
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Stores the request id so onDownloadResult knows this transfer's result
                        // belongs to the predownload and starts the md5 check.
                        patchRequestId = HttpUtil.downloadGet(obb_url, "", obbSavePath, obbTmpSavePath, true, false);
                    }
                }).start();
            } else {
                verifyPredownloadObb(obbSavePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void JavaCallback_QuitGame() {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.exitGame();
                }
            });
        }
    }

    public void JavaCallback_SPAdvanceLogin(final int Type) {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.advanceLogin(Type);
                }
            });
        }
    }

    public void JavaCallback_SPLogout() {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.logout();
                }
            });
        }
    }

    public void JavaCallback_SPPay(final String orderId, final String rmb, final String productName,
            final String productId, final String appName, final String userName, final String spUid,
            final String payCallbackUrl, final String productDesc, final String balance, final String vipLevel,
            final String level, final String guild, final String avatarName, final String avatarID,
            final String serverName, final String spProductId, final String serverId, final String avatarCreateTime) {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.pay(orderId, rmb, productName, productId, appName, userName, spUid, payCallbackUrl,
                            productDesc, balance, vipLevel, level, guild, avatarName, avatarID, serverName,
                            spProductId, serverId, avatarCreateTime);
                }
            });
        }
    }

    public void JavaCallback_SPPay1SdkExtend(final String orderId, final String rmb, final String productName,
            final String productId, final String appName, final String userName, final String spUid,
            final String payCallbackUrl) {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.payExtend(orderId, rmb, productName, productId, appName, userName, spUid,
                            payCallbackUrl);
                }
            });
        }
    }

    /**
     * Passes role data to the SDK and then to the analytics agents. roleLevel must parse as an
     * integer; if it does not, the exception skips the level calls but the SDK submission has
     * already happened.
     */
    public void JavaCallback_SetAvatarAttribute(final String uId, final String roleId, final String roleName,
            final String roleLevel, final String serverName, final int serverId, final String GuildName,
            final String avatarCreateTime) {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.submitRoleInfo(uId, roleId, roleName, roleLevel, serverName, serverId, GuildName,
                            avatarCreateTime);
                    try {
                        if (sdkBridge.canUseLive()) {
                            CrashReport.setUserId(roleId);
                        }
                        DCAccount.setGameServer("" + serverId);
                        DCAccount.setLevel(Integer.parseInt(roleLevel));
                        UMGameAgent.setPlayerLevel(Integer.parseInt(roleLevel));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Uses commit, which writes to disk synchronously before returning, so the value survives even
     * if the process is killed right afterwards.
     */
    public void JavaCallback_SetSetting(String key, String content) {
        try {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putString(key, content);
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void JavaCallback_ShareScreenShot() {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.shareScreenShot();
                }
            });
        }
    }

    public void JavaCallback_ShowLiveVideo(final String uId, final String roleId, final String roleName,
            final String serverName, final String serverId, final String channelId, final String channelName) {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.showLiveVideo(uId, roleId, roleName, serverName, serverId, channelId, channelName);
                }
            });
        }
    }

    public void JavaCallback_SwitchAccount() {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.switchAccount();
                }
            });
        }
    }

    /**
     * Queued on the UI thread like the other analytics hooks; only runs its body when the
     * analytics agent was started.
     */
    public void JavaCallback_UMengBeginEvent(String eventname) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (umengEnabled) {
                }
            }
        });
    }

    public void JavaCallback_UMengEndEvent(String eventname) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (umengEnabled) {
                }
            }
        });
    }

    /**
     * Sends the event only after initUmeng has run; errors from the agent are logged and ignored.
     */
    public void JavaCallback_UMengTriggerEvent(final String eventname) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (umengEnabled) {
                    try {
                        UMGameAgent.onEvent(GameApp.instance, eventname);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sets songShouldPlay even when no player exists yet, so a song prepared later by playSong
     * starts on its own.
     */
    public void startSong() {
        try {
            if (songPlayer != null && !songPlayer.isPlaying() && ncallback_GetMusicEnabled()) {
                songPlayer.start();
            }
        } catch (Exception ue) {
            Logger.logError("Failed StartSong ", ue);
        }
        songShouldPlay = true;
    }

    /**
     * Unregisters both receivers, tears down EGL, and then kills the process.
     */
    protected void exitApp() {
        try {
            unregisterReceiver(batteryReceiver);
            unregisterReceiver(screenReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (renderStarted) {
        }
        if (!exiting) {
            destroyEgl();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Adds up the sizes of all recorded expansion files and compares the total with the free bytes
     * where OBB files are stored. An empty list needs 0 bytes and always passes.
     */
    public boolean hasEnoughSpace() {
        if (xapkFiles != null) {
            long spaceRequired = 0;
            for (XAPKFile xf : xapkFiles) {
                spaceRequired += xf.FileSize;
            }
            String externalObbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb";
            if (spaceRequired > Helpers.getAvailableBytes(new File(externalObbPath))) {
                return false;
            }
        }
        return true;
    }

    public native String NativeCallback_GetClientConfig(String config);

    public native String NativeCallback_GetEntryConfig(String config);

    public native String NativeCallback_GetSpConfig(String config);

    public native String NativeCallback_GetSpTargetType();

    public native boolean NativeCallback_IsInterruptionActive();

    public native boolean NativeCallback_OnPressedBack();

    /**
     * Swaps the content to the downloader screen and wires its buttons. The stub made here is
     * connected in onStart, and downloaderService is only set in onServiceConnected, so the
     * buttons need that connection first.
     */
    public void setupDownloaderView() {
        downloaderStub = DownloaderClientMarshaller.CreateStub(this,
                GameFileDownloader.class);
        setContentView(getResources().getIdentifier("main", "layout", getPackageName()));

        progressBar = findViewById(getResources().getIdentifier("progressBar", "id", getPackageName()));
        statusText = findViewById(getResources().getIdentifier("statusText", "id", getPackageName()));
        fractionText = findViewById(getResources().getIdentifier("progressAsFraction", "id", getPackageName()));
        percentText = findViewById(getResources().getIdentifier("progressAsPercentage", "id", getPackageName()));
        speedText = findViewById(getResources().getIdentifier("progressAverageSpeed", "id", getPackageName()));
        timeText = findViewById(getResources().getIdentifier("progressTimeRemaining", "id", getPackageName()));
        dashboardView = findViewById(getResources().getIdentifier("downloaderDashboard", "id", getPackageName()));
        cellularView = findViewById(getResources().getIdentifier("approveCellular", "id", getPackageName()));
        pauseButton = findViewById(getResources().getIdentifier("pauseButton", "id", getPackageName()));
        wifiButton = findViewById(getResources().getIdentifier("wifiSettingsButton", "id", getPackageName()));
        // Toggles between pausing and continuing the service, then flips the label to match.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pauseState) {
                    downloaderService.requestContinueDownload();
                } else {
                    downloaderService.requestPauseDownload();
                }
                setPauseButtonState(!pauseState);
            }
        });
        wifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        findViewById(getResources().getIdentifier("resumeOverCellular", "id", getPackageName())).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Allows downloading over mobile data when the user approves, continues
                        // the download, and hides the approval panel.
                        downloaderService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                        downloaderService.requestContinueDownload();
                        cellularView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Loads localize.<lang> as UTF-8 properties, with "CHS" used when no language is stored. An
     * updated copy in the update directory wins over the bundled asset, and the splash is shown
     * afterwards on the UI thread.
     */
    public void loadLocalization() {
        String language = getLanguage();
        String localizeName = "localize." + ("".equals(language) ? "CHS" : language);
        String localizeFile = getUpdateDir() + localizeName;
        File propFile = new File(localizeFile);
        InputStreamReader isr = null;
        try {
            if (propFile.exists()) {
                isr = new InputStreamReader(new FileInputStream(propFile), "UTF-8");
            } else {
                isr = new InputStreamReader(getResources().getAssets().open(localizeName), "UTF-8");
            }
        } catch (Exception e) {
        }
        if (isr != null) {
            try {
                localizeProps = new Properties();
                localizeProps.load(isr);
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Shows the splash only after loading, so the connecting text it sets already uses the
        // localized string.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                showStartLoading();
            }
        });
    }

    /**
     * Builds the APK update dialog once and reuses it. Its maximum of 100 matches the whole
     * percentages that updateLoadingProgress writes.
     */
    public void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("报告训练师");
            progressDialog.setMessage("发现新版本，正在努力下载中!");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
        }
    }

    /**
     * Plays with both channel volumes at 0, so the sound is silent until setSoundVolume raises it.
     * loop true passes -1, which SoundPool treats as repeat forever.
     */
    public int playSound(int id, boolean loop) {
        return soundPool.play(id, 0.0f, 0.0f, 0, loop ? -1 : 0, 1.0f);
    }

    /**
     * Fixes the render buffer to a fraction of the view size. For example, a 1920x1080 view at
     * scale 0.75 gives a 1440x810 buffer. The view is then re-parented as the sole content view,
     * replacing rootFrame.
     */
    public void setResolutionScale(final float finalScale) {
        scaleFactor = finalScale;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                gameSurfaceView.getHolder().setFixedSize((int) (gameSurfaceView.getWidth() * finalScale),
                        (int) (gameSurfaceView.getHeight() * finalScale));
                ((ViewGroup) gameSurfaceView.getParent()).removeView(gameSurfaceView);
                setContentView(gameSurfaceView);
            }
        });
    }

    public void unloadSound(int soundID) {
        soundPool.unload(soundID);
    }

    public void setSoundVolume(int soundId, float volume) {
        soundPool.setVolume(soundId, volume, volume);
    }

    /**
     * Starts a cutscene from part of a file. The previous movie is stopped and its prepare thread
     * joined first, then a new top-most surface is added, and the player is built once that
     * surface exists.
     */
    public void playMovie(final FileDescriptor movieFd, final long movieOffset, final long movieLength) {
        stopMovie();
        if (moviePrepThread != null) {
            try {
                moviePrepThread.join();
            } catch (Exception ie) {
            }
            moviePrepThread = null;
        }
        movieActive = true;
        final GameApp act = this;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                movieSurfaceView = new SurfaceView(act);
                movieSurfaceView.setZOrderOnTop(true);
                final SurfaceHolder holder = movieSurfaceView.getHolder();
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                holder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder holder2) {
                        if (movieSurfaceView != null) {
                            if (moviePlayer == null) {
                                // Checks that the created surface still belongs to the current
                                // movie view, because a surface from a replaced view could
                                // otherwise get the player.
                                if (holder2 == movieSurfaceView.getHolder()) {
                                    try {
                                        moviePlayer = new MediaPlayer();
                                        moviePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                        moviePlayer.reset();
                                        moviePlayer.setDataSource(movieFd, movieOffset, movieLength);
                                        moviePlayer.setDisplay(holder2);
                                        moviePlayer.setOnCompletionListener(act);
                                        // Runs prepare on a separate thread because it can block;
                                        // MoviePreparationThread starts playback once preparation
                                        // finishes.
                                        moviePrepThread = new Thread(new MoviePreparationThread(moviePlayer, act), "MoviePrepareThread");
                                        moviePrepThread.start();
                                    } catch (Exception mie) {
                                        stopMovieAndMusic();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                    }
                });
                addContentView(movieSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * Queues stopSong first. Since both posts go to the same UI handler, the old player is
     * released before the new one is built.
     */
    public void playSong(final FileDescriptor songFd, final long songOffset, final long songLength, final boolean songLoop) {
        stopSong();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    songPlayer = new MediaPlayer();
                    songPlayer.setDataSource(songFd, songOffset, songLength);
                    songPlayer.prepare();
                    songPlayer.setLooping(songLoop);
                    // Builds and prepares the new song but plays it only if music should be heard
                    // now; otherwise a later startSong or resumeMusic starts it.
                    if (songShouldPlay && ncallback_GetMusicEnabled()) {
                        songPlayer.start();
                    }
                } catch (Exception ue) {
                }
            }
        });
    }

    /**
     * Starts the analytics agent once. The "coolpad" channel gets its own key and is reported with
     * a capital letter, and the flag is set even if initialisation throws, so it is never retried.
     */
    public void initDataEye(String channel) {
        if (!dataEyeEnabled) {
            if (channel.equals("coolpad")) {
                dataEyeAppKey = "YOUR_COOLPAD_DATAEYE_APP_ID";
                channel = "Coolpad";
            }
            try {
                DCAgent.initConfig(this, dataEyeAppKey, channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dataEyeEnabled = true;
        }
    }

    /**
     * Shows a single-line edit box over the game with the given text. Back closes it as cancelled,
     * and an InputLimiter applies the length and character limits. If an input is already showing,
     * only inputId is updated.
     */
    public void showTextInput(final String finalText, float ax, float ay, float width, float height, boolean multiLine,
            int returnType, final int maxCharCount, final String invalidCharacters, boolean isPassword,
            final int finalInputID) {
        int x = (int) ax;
        int y = (int) ay - 5;
        int w = (int) width;
        int h = ((int) height) + 10;
        final GameApp act = this;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (inputLayout == null) {
                    inputLayout = new LinearLayout(act);
                    inputLayout.setOrientation(LinearLayout.VERTICAL);
                    ViewGroup layout = inputLayout;
                    inputEdit = new EditText(act) {
                        @Override
                        public boolean dispatchKeyEventPreIme(KeyEvent event) {
                            // Back is caught before the keyboard consumes it, so one press both
                            // closes the keyboard and cancels the input.
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                hideTextInput(true);
                            } else {
                                return super.dispatchKeyEvent(event);
                            }
                            return true;
                        }
                    };
                    inputEdit.setSingleLine(true);
                    InputLimiter inputLimiter = new InputLimiter(inputEdit, invalidCharacters, maxCharCount);
                    inputEdit.addTextChangedListener(inputLimiter);
                    ViewGroup.LayoutParams editParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    inputEdit.setLayoutParams(editParams);
                    layout.addView(inputEdit, 0);
                    addContentView(inputLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    inputEdit.requestFocus();
                    Logger.log("FinalText: " + finalText);
                    inputEdit.setText(finalText);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
                }
                inputShowing = true;
                inputId = finalInputID;
            }
        });
    }

    /**
     * Needs envMap to exist already; it is created by fillEnvMap, which initStartup calls.
     */
    public void putEnvVar(String key, String var) {
        envMap.put(key, var);
    }

    /**
     * Saves the APK under <filesDir><package>/Apk/<fileName>. An existing file that matches the
     * md5 is installed at once and no download starts; otherwise the download begins and its
     * progress shows in the dialog.
     */
    public void startApkUpdate(String url, String fileName, String md5) {
        String savePath = filesDir + getPackageName() + "/Apk/" + fileName;

        createProgressDialog();
        progressDialog.show();
        apkDownload = new ApkDownload();
        apkDownload.url = url;
        apkDownload.md5 = md5;
        apkDownload.savePath = savePath;
        File existingFile = new File(savePath);
        boolean apkHasValidMd5 = false;
        if (existingFile.exists()) {
            if (downloadStatusView != null) {
                String message = "本地发现升级安装包，开始校验完整性";
                downloadStatusView.setText(message);
            }
            if (apkDownload.verifyMd5()) {
                installApk(savePath);
                apkHasValidMd5 = true;
            }
        }
        if (apkHasValidMd5) {
            apkDownload = null;
        } else {
            apkDownload.requestId = HttpUtil.downloadGet(apkDownload.url, "", apkDownload.savePath, "", true, false);
        }
    }

    /**
     * Same overlay as showTextInput but without key handling or limits, and it keeps the previous
     * inputId.
     */
    public void showTextInputSimple(final String finalText, boolean isModal) {
        final GameApp act = this;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (inputLayout == null) {
                    inputLayout = new LinearLayout(act);
                    inputLayout.setOrientation(LinearLayout.VERTICAL);
                    ViewGroup layout = inputLayout;
                    inputEdit = new EditText(act);
                    ViewGroup.LayoutParams editParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    inputEdit.setLayoutParams(editParams);
                    layout.addView(inputEdit, 0);
                    addContentView(inputLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    inputEdit.requestFocus();
                    inputEdit.setText(finalText);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
                }
                inputShowing = true;
            }
        });
    }

    /**
     * Handles losing the surface (true) and getting it back (false). true pauses media, notifies
     * the engine, saves the system language and releases the wake lock. false takes a new wake
     * lock, resumes music, refreshes the environment and notifies the engine. If the engine call
     * returns false, the process is killed.
     */
    public void setAppActive(boolean isActive) {
        // Clears the interruption flag only when the engine reports an active interruption, the
        // flag is set and the window has no focus; the next branch may set it again.
        if (NativeCallback_IsInterruptionActive() && isActive && interrupted && !windowFocused) {
            interrupted = false;
        }
        if (isActive) {
            interrupted = true;
            pauseMedia();
            if (!ncallback_00856e6ed9bc4dde0025683a2866ae62(true)) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                String currentLanguage = getResources().getConfiguration().locale.getLanguage();
                editor.putString("language", currentLanguage);
                editor.commit();
            }
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
        if (!isActive) {
            interrupted = false;
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
            PowerManager mPm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Takes a fresh full wake lock each time the app becomes active, after releasing any
            // lock still held, so only one lock is held at a time.
            wakeLock = mPm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
            wakeLock.acquire();
            resumeMusic();
            fillEnvMap();
            if (!ncallback_00856e6ed9bc4dde0025683a2866ae62(false)) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Creates the window surface for the chosen config. An exception kills the process, and the
     * return value tells whether a surface now exists.
     */
    public boolean createEglSurface(SurfaceHolder holder) {
        try {
            eglSurface = eglImpl.eglCreateWindowSurface(eglDisplay, eglConfig, holder, null);
        } catch (Exception exp) {
            exp.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return eglSurface != null;
    }

    /**
     * Initialises EGL, lists the configs matching the requested sizes with ES 2 rendering, scores
     * each one, and creates an ES 2 context on the best. It returns false when initialisation
     * fails or nothing matches.
     */
    public boolean chooseEglConfig(EGLConfigParms parms) {
        int[] contextparms = {
                EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };

        int[] availableConfig = {
                EGL10.EGL_RED_SIZE, parms.redSize,
                EGL10.EGL_GREEN_SIZE, parms.greenSize,
                EGL10.EGL_BLUE_SIZE, parms.blueSize,
                EGL10.EGL_ALPHA_SIZE, parms.alphaSize,
                EGL10.EGL_STENCIL_SIZE, parms.stencilSize,
                EGL10.EGL_DEPTH_SIZE, parms.depthSize,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        eglImpl = (EGL10) EGLContext.getEGL();
        eglImpl.eglGetError();

        eglDisplay = eglImpl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] versions = new int[2];
        boolean result;
        if (!eglImpl.eglInitialize(eglDisplay, versions)) {
            result = false;
        } else if (eglImpl.eglGetError() != EGL10.EGL_SUCCESS) {
            result = false;
        } else {
            int[] configCount = new int[1];
            // First asks only for the total number of configs, to size the array that
            // eglChooseConfig fills.
            eglImpl.eglGetConfigs(eglDisplay, null, 0, configCount);
            EGLConfig[] matchedConfigs = new EGLConfig[configCount[0]];
            int[] selectConfigs = new int[1];
            eglImpl.eglChooseConfig(eglDisplay, availableConfig, matchedConfigs, matchedConfigs.length, selectConfigs);
            if (selectConfigs[0] == 0) {
                result = false;
            } else {
                boolean found = false;
                int bestScore = 1000000;
                int[] curAttriVal = new int[1];
                for (int i = 0; i < selectConfigs[0]; ++i) {
                    eglImpl.eglGetConfigAttrib(eglDisplay, matchedConfigs[i], EGL10.EGL_RED_SIZE, curAttriVal);
                    int red = curAttriVal[0];
                    eglImpl.eglGetConfigAttrib(eglDisplay, matchedConfigs[i], EGL10.EGL_GREEN_SIZE, curAttriVal);
                    int green = curAttriVal[0];
                    eglImpl.eglGetConfigAttrib(eglDisplay, matchedConfigs[i], EGL10.EGL_BLUE_SIZE, curAttriVal);
                    int blue = curAttriVal[0];
                    eglImpl.eglGetConfigAttrib(eglDisplay, matchedConfigs[i], EGL10.EGL_ALPHA_SIZE, curAttriVal);
                    int alpha = curAttriVal[0];
                    eglImpl.eglGetConfigAttrib(eglDisplay, matchedConfigs[i], EGL10.EGL_DEPTH_SIZE, curAttriVal);
                    int depth = curAttriVal[0];
                    eglImpl.eglGetConfigAttrib(eglDisplay, matchedConfigs[i], EGL10.EGL_STENCIL_SIZE, curAttriVal);
                    int stencil = curAttriVal[0];
                    int nonLinearDepth = 0;
                    if (eglImpl.eglGetConfigAttrib(eglDisplay, matchedConfigs[i], EGL_DEPTH_ENCODING_NV, curAttriVal)) {
                        nonLinearDepth = curAttriVal[0] == EGL_DEPTH_ENCODING_NONLINEAR_NV ? 1 : 0;
                    }
                    // lower score is a closer match
                    int score = (Math.abs(stencil - parms.stencilSize) << 24) + ((Math.abs(red - parms.redSize) + Math.abs(green - parms.greenSize) + Math.abs(blue - parms.blueSize) + Math.abs(alpha - parms.alphaSize)) << 16) + (Math.abs(1 - nonLinearDepth) << 15) + (Math.abs(depth - parms.depthSize) << 8);
                    // !found makes the first candidate always win even if its score is above the
                    // starting value, so at least one match is always chosen.
                    if (score < bestScore || !found) {
                        eglConfig = matchedConfigs[i];
                        depthBits = depth;
                        found = true;
                        bestScore = score;
                    }
                }
                if (!found) {
                    result = false;
                } else {
                    // Creates the context with client version 2 from contextparms; the window
                    // surface is created later in createEglSurface.
                    eglContext = eglImpl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextparms);
                    gl = (GL11) eglContext.getGL();
                    result = true;
                }
            }
        }
        return result;
    }

    public void stopSound(int soundId) {
        soundPool.stop(soundId);
    }

    /**
     * Starts the game analytics agent once with the stored key and channel, and marks it enabled
     * even if start-up throws.
     */
    public void initUmeng(String channel) {
        if (!umengEnabled) {
            try {
                UMGameAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, umengAppKey, channel,
                        MobclickAgent.EScenarioType.E_UM_GAME));
                MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            umengEnabled = true;
        }
    }

    /**
     * Sends the trimmed text to the engine and the SDK unless cancelled, hides the keyboard, and
     * removes the overlay. inputShowing is cleared even when no overlay existed.
     */
    public void hideTextInput(final boolean wasCancelled) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (inputLayout != null) {
                    if (inputEdit != null && !wasCancelled) {
                        ncallback_aa0da4cd257af7f7db4acdd7ed8c3c30(inputEdit.getText().toString().trim(), inputId);
                        sdkBridge.onTextInput(inputEdit.getText().toString().trim(), inputId);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    ViewGroup layoutParent = (ViewGroup) inputLayout.getParent();
                    layoutParent.removeView(inputLayout);
                    inputLayout = null;
                    inputEdit = null;
                }
                inputShowing = false;
            }
        });
    }

    public int getResourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * Reads the application label from the package manager.
     */
    public String getAppLabel() {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = getApplicationContext().getPackageManager();
            appInfo = pm.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String label = (String) pm.getApplicationLabel(appInfo);
        return label;
    }

    /**
     * Uses views from the downloader layout, so setupDownloaderView must already have set that
     * content. The dashboard is hidden, the message shown, and the button quits the app.
     */
    public void showExitLayout(int messageId) {
        if (dashboardView != null) {
            dashboardView.setVisibility(View.GONE);
        }
        exitLayout = findViewById(R.id.exitLayout);
        exitMessageView = findViewById(R.id.exitMessage);
        exitMessageView.setText(messageId);
        exitButton = findViewById(R.id.exitButton);
        exitLayout.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApp();
            }
        });
    }

    /**
     * Reads from the environment map filled by fillEnvMap; getEnvVar returns null for keys never
     * set.
     */
    public boolean hasEnvKey(String key) {
        return envMap.containsKey(key);
    }

    public String getAppName() {
        return getAppLabel();
    }

    public String getEnvVar(String key) {
        return envMap.get(key);
    }

    /**
     * Reads the language under the "lang" key, "" when unset. This is not the "language" key,
     * which stores the system locale in setAppActive and onDestroy.
     */
    public String getLanguage() {
        if (prefs == null) {
            prefs = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        }
        return prefs.getString("lang", "");
    }

    /**
     * Saves the language and passes it to the SDK. sdkBridge is created in onCreate, so this
     * expects onCreate to have run.
     */
    public void setLanguage(String language) {
        if (prefs == null) {
            prefs = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        }
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("lang", language);
            editor.commit();
        }
        sdkBridge.setLanguage(language);
    }

    /**
     * Creates the web view on first use, hidden, at 100x100 at the origin of absLayout, with
     * JavaScript on and wide-viewport layout. absLayout is created in createSurfaceView, so that
     * must have run.
     */
    public WebView getWebView() {
        if (webView == null) {
            webView = new WebView(this);
            webView.setVisibility(View.INVISIBLE);
            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient());
            absLayout.addView(webView, new AbsoluteLayout.LayoutParams(100, 100, 0, 0));
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);
        }
        return webView;
    }

    /**
     * Hands the file to the system installer through an ACTION_VIEW intent with the
     * package-archive MIME type.
     */
    public void installApk(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Decodes a drawable named at runtime as ARGB_8888. An unknown name resolves to id 0, and
     * openRawResource then throws a runtime exception that is not caught here, so callers wrap it
     * in a catch for Exception.
     */
    public Bitmap loadBitmap(String name) {
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            InputStream stream = getResources()
                    .openRawResource(getResources().getIdentifier(name, "drawable", getPackageName()));
            if (stream == null) {
                bitmap = null;
            } else {
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Builds the update directory from the version name. For example, versionName "1.4.0" gives
     * "<filesDir><package>/Update/1.4.0/DataAndroid/", and "0.1.1" is used if the package lookup
     * fails.
     */
    public String getUpdateDir() {
        String version = "0.1.1";
        try {
            version = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("", e);
        }
        String ret = filesDir + getPackageName() + "/Update/" + version + "/DataAndroid/";
        return ret;
    }

    @Override
    public Resources getResources() {
        // Forces font scale 1.0 on every call, so the engine's text layout does not change with
        // the system font size setting.
        Resources resources = super.getResources();
        try {
            // keep the font scale fixed regardless of system settings
            Configuration configuration = new Configuration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }

    /**
     * Runs on the timer thread every 100 ms: it ticks the engine there and posts the progress
     * refresh to the UI thread. The null check covers ticks that arrive before
     * initAfterPermission.
     */
    public void onTimerTick() {
        ncallback_f2247788582ca931a3a4392b5d7b5b21();
        if (uiHandler != null) {
            uiHandler.post(progressUpdater);
        }
    }

    /**
     * Inflates the map loading view once and reuses it afterwards, only changing its text and
     * showing it.
     */
    public void showMapLoading(String text) {
        if (mapLoadingLayout == null) {
            mapLoadingLayout = View.inflate(this, R.layout.maploadingview, null);
            mapLoadingText = mapLoadingLayout.findViewById(R.id.textView_text);
            mapLoadingBar = mapLoadingLayout.findViewById(R.id.progressBar_loading);
            addContentView(mapLoadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mapLoadingText.setText(text);
        mapLoadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the URL in another app. FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
     */
    public void openUrl(final String finalUrl) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(finalUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Decides whether the expansion-file download runs. With no Wi-Fi or mobile data it scans the
     * OBB directory and returns false. Otherwise it starts the download service if needed and
     * returns true only when a download is required.
     */
    public boolean checkNetworkAndDownload() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiConnectedNow = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean mobileConnectedNow = mobileInfo != null && mobileInfo.isConnected();

        if (!wifiConnectedNow && !mobileConnectedNow) {
            // With no network, uses OBB files already on the device as the data paths instead of
            // downloading.
            scanObbFiles();

            return false;
        } else {
            try {
                Intent launchIntent = getIntent();
                // Builds an intent that reopens this activity with the same action and categories;
                // the download service uses it for its notification.
                Intent intentToLaunchThisActivityFromNotification =
                        new Intent(this, getClass());
                intentToLaunchThisActivityFromNotification
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
                if (launchIntent.getCategories() != null) {
                    for (String category : launchIntent.getCategories()) {
                        intentToLaunchThisActivityFromNotification.addCategory(category);
                    }
                }
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(this, 0,
                                intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);

                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
                        pendingIntent, GameFileDownloader.class);

                loadXapkFiles();
                // Takes the main version from the first recorded file and the patch version from
                // the second. For example, files [main v12, patch v13] give initObbPaths(12, 13);
                // an empty list gives (0, 0), which sets no paths.
                initObbPaths(xapkFiles.length > 0 ? xapkFiles[0].FileVersion : 0, xapkFiles.length > 1 ? xapkFiles[1].FileVersion : 0);
                if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                    incrementDownloadCount();
                    setupDownloaderView();
                    // Shows the out-of-space exit screen while still returning true, so startup
                    // stays deferred.
                    if (hasEnoughSpace() == false) {
                        showExitLayout(getResources().getIdentifier("Out_Of_Memory", "string", getPackageName()));
                    }
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logError("Downloader Client Marshaller", e);
            }

            return false;
        }
    }

    /**
     * Loads the sound from a file path with priority 0 and returns SoundPool's id for play, stop
     * and unload.
     */
    public int loadSound(String name) {
        int soundID = soundPool.load(name, 0);
        return soundID;
    }

    /**
     * Runs the deferred startup. The telephony probe only shows a toast when the permission is
     * missing, and the handler must exist before initStartup because that posts to it.
     */
    public void initAfterPermission() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tm.getDeviceId();
        } catch (Exception exp) {
            Toast.makeText(this, "Need permisstion READ_PHONE_STATE!", Toast.LENGTH_SHORT).show();
        }
        uiHandler = new Handler();
        initStartup();
        prefs = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The jcallback_ methods below are the engine's entry points into Java; most forward to a
     * named method in this class.
     */
    public float jcallback_0ab0331a3169d84f30e32587392d10d4() {
        return getResolutionScale();
    }

    public void jcallback_195b1fa0b653be47f8294d5ab6c73852(final String message) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                setStatusText(message);
            }
        });
    }

    public void jcallback_1b3cb122fa68ad046a8a5e545bd6599b(String key, String value) {
        putEnvVar(key, value);
    }

    public void jcallback_1b8c484ab54c519903ef687671e1b0b0() {
        doNothing();
    }

    public void jcallback_1c1586db906a2ae2dddee0c6aba0efe4(final boolean isVisible) {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    if (isVisible == true) {
                        webView.setVisibility(View.VISIBLE);
                    } else {
                        webView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    public String jcallback_1db0ee525066ca91c67ec3bbb1ab39f2() {
        return mapListUrl;
    }

    public boolean jcallback_21cacd4a3c82d3c8973e3c5cf3e3c843() {
        return swapBuffers();
    }

    public int jcallback_30a5d94ab9d6bdc81e19d415ceea3579() {
        return getPerformanceSetting();
    }

    public void jcallback_3707d28217c4cf0c3ed19593de4e15b0(boolean wasCancelled) {
        hideTextInput(wasCancelled);
    }

    // number of cpu cores
    public int jcallback_3cb704227a436fcdd5659bccf26cd26b() {
        int cpuCount;
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File fi) {
                    return Pattern.matches("cpu[0-9]", fi.getName());
                }
            }
            File devCpu = new File("/sys/devices/system/cpu/");
            cpuCount = devCpu.listFiles(new CpuFilter()).length;
        } catch (Exception ex) {
            ex.printStackTrace();
            cpuCount = 1;
        }
        return cpuCount;
    }

    public void jcallback_3d95795f5945ea39823022cd00952598(FileDescriptor fd, long start, long length, boolean loop) {
        playSong(fd, start, length, loop);
    }

    public void jcallback_3fd6dc9c397793b25c7fb568141ace87(int soundId, float volume) {
        setSoundVolume(soundId, volume);
    }

    public void jcallback_4643ca5a79c98287ee288ad10a785b36(String url) {
        openUrl(url);
    }

    // highest cpu frequency over all cores
    public float jcallback_4a017d555c38fe5e71f7214c810f30af() {
        float maxCpuFreqHertz = 1 * 1024 * 1024;
        try {
            int cpuCount = jcallback_3cb704227a436fcdd5659bccf26cd26b();
            // Treats a count of 0 as one core, so cpu0 is still read.
            if (cpuCount <= 0)
                cpuCount = 1;
            float highestFreq = 0.0f;
            for (int i = 0; i < cpuCount; ++i) {
                String cpuFreq = "";
                String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"};
                InputStream inputStream = new ProcessBuilder(args).start().getInputStream();
                byte[] re = new byte[24];
                int sz;
                while ((sz = inputStream.read(re)) > 0) {
                    cpuFreq += (new String(re, 0, sz));
                }
                inputStream.close();
                try {
                    float freqHertz = Float.parseFloat(cpuFreq);
                    if (freqHertz > highestFreq) {
                        highestFreq = freqHertz;
                        maxCpuFreqHertz = highestFreq;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return maxCpuFreqHertz / 1024 / 1024;
    }

    public String jcallback_4b249667b0cfe9f847f07c24ba3bd728() {
        return obbPatchPath;
    }

    /**
     * Sends a GET when the post body is empty and a POST otherwise, and returns the request id
     * that later replies carry.
     */
    public int jcallback_5151318e2013faa4ea83cdde89b492f1(String url, String postData) {
        return postData.length() == 0 ? HttpUtil.getRequest(url, true) : HttpUtil.postRequest(url, postData);
    }

    /**
     * Reads the whole asset in one read sized by available() and hands the bytes to the engine.
     * Any error is ignored and nothing is sent.
     */
    public void jcallback_54dde4f9bebed628f9f8cbfa11168f79(String assetName) {
        try {
            InputStream stream = getResources().getAssets().open(assetName);
            int available = stream.available();
            byte[] data = new byte[available];
            stream.read(data);
            ncallback_fd724baf5267862ee583e6cbfafac7bc(available, data);
            stream.close();
        } catch (Exception e) {
        }
    }

    public void jcallback_58d21f9876735f4eb0c99d1b10d1fa6a(FileDescriptor fd, long start, long end) {
        playMovie(fd, start, end);
    }

    public String jcallback_5a189e012fb4f8001bc168bee54f953e() {
        return getPackageName();
    }

    public boolean jcallback_5e2a8aedebae063658f4f7f01d739ecf(String key) {
        return hasEnvKey(key);
    }

    public void jcallback_5f1e1920ce9efd94e0607c933c503702() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void jcallback_601d1624224a498d3c9acaea1b008f43() {
        stopMovie();
    }

    public void jcallback_60e228c08000fab02ae58c2b0c1ea9fb(final String text) {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                showMapLoading(text);
            }
        });
    }

    public boolean jcallback_63f515a212d0910f9c4593c2d83db2f9() {
        return releaseCurrent();
    }

    /**
     * Removes the connecting overlay on the UI thread and shows the loading screen with a tip.
     */
    public void jcallback_645be4dfc46a8bfbe958b8f706e9388c() {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GameApp.instance.connectingLayout != null) {
                    ViewGroup parent = (ViewGroup) GameApp.instance.connectingLayout.getParent();
                    if (parent != null) {
                        parent.removeView(GameApp.instance.connectingLayout);
                    }
                    GameApp.instance.connectingLayout = null;
                    GameApp.instance.connectingText = null;
                }
                try {
                    if ("sptt2".equals("spCPS")) {
                        GameApp.instance.initUmeng("sptt2");
                        GameApp.instance.initDataEye("sptt2");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showLoadingWithTip();
            }
        });
    }

    public String jcallback_68c6917fccf4627c6578699b09b0036b() {
        return popWebUrl == null ? "" : popWebUrl;
    }

    /**
     * Returns the client config JSON as a single string with lines joined. An updated Client.json
     * in the update directory wins over the bundled asset, and "" is returned on failure, which
     * startResourceUpdate treats as "no update".
     */
    public String jcallback_69148af30eea6efab3f38245fd3eaf26() {
        File clientCfg = new File(getUpdateDir() + "json/Client.json");
        InputStreamReader isr = null;
        try {
            if (clientCfg.exists()) {
                isr = new InputStreamReader(new FileInputStream(clientCfg));
            } else {
                isr = new InputStreamReader(getResources().getAssets().
                        open("Client.json"));
            }
        } catch (Exception exp) {
        }
        if (isr != null) {
            try {
                BufferedReader cfgReader = new BufferedReader(isr);
                String tmpCfg;
                StringBuffer sb = new StringBuffer();
                while ((tmpCfg = cfgReader.readLine()) != null) {
                    sb.append(tmpCfg);
                }
                isr.close();
                return sb.toString();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return "";
    }

    public String jcallback_6e443a362d66487747daf8e6ff1ed4ce() {
        return getAppName();
    }

    /**
     * Shows a message box on the UI thread and returns its id at once. The positive button reports
     * 0 and the negative 1 to the engine, through the matching msgBoxId.
     */
    public int jcallback_6e8b67420e7954e0a1bc905603612a44(final String titleText, final String messageText,
            final String yesButtonText, final String noButtonText, final boolean bAllowBackKey,
            final boolean bAllowDismiss, final int msgBoxId) {
        final GameApp act = this;
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder ad = new AlertDialog.Builder(act).setTitle(titleText)
                        .setMessage(messageText);
                if (yesButtonText != null && yesButtonText.length() > 0) {
                    ad.setPositiveButton(yesButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ncallback_8f5798509bc86eeb660201c67bddfc93(msgBoxId, 0);
                        }
                    });
                }
                if (noButtonText != null && noButtonText.length() > 0) {
                    ad.setNegativeButton(noButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ncallback_8f5798509bc86eeb660201c67bddfc93(msgBoxId, 1);
                        }
                    });
                }
                // Makes the dialog non-cancelable; its key listener consumes only the search key,
                // so that key cannot reach the dialog either.
                if (!bAllowBackKey) {
                    ad.setCancelable(false);
                    ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return keyCode == KeyEvent.KEYCODE_SEARCH;
                        }
                    });
                }
                AlertDialog realAd = ad.create();
                realAd.show();
                // Replaces the button listeners after show, so clicks still report to the engine
                // but do not close the dialog; the engine decides when it goes.
                if (!bAllowDismiss) {
                    // replace the click listeners so the buttons tell the engine without closing the dialog
                    realAd.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ncallback_8f5798509bc86eeb660201c67bddfc93(msgBoxId, 0);
                        }
                    });
                    realAd.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ncallback_8f5798509bc86eeb660201c67bddfc93(msgBoxId, 1);
                        }
                    });
                }
            }
        });
        return msgBoxId;
    }

    /**
     * Asks for one line of text. OK sends what was typed and Cancel sends "" through the same
     * native callback.
     */
    public void jcallback_713301a4a6ee7ce42061b0fdd607c9a6() {
        final GameApp app = this;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(app);
                builder.setTitle("Title");
                final EditText input = new EditText(app);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        app.ncallback_530183908992be8da21c9b61e8859c66(input.getText().toString());
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        app.ncallback_530183908992be8da21c9b61e8859c66("");
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Returns a stable device id: memory first, then preferences, else a new one. A new id is a
     * type prefix plus 32 hex digits from MAC, IMEI, ANDROID_ID or random, in that order. For
     * example, MAC "1a:2b:3c:4d:5e:6f" gives "mac1a2b3c4d5e6f".
     */
    public String jcallback_71da2dd8a5dae5874b85d6eb24d6aee1() {
        String devId = "";
        String devType = "";
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = "";
            SharedPreferences sharedPreferences = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
            String prefDevId = sharedPreferences.getString(deviceIdKey, null);
            if (prefDevId != null) {
                deviceId = prefDevId;
            } else {
                try {
                    String mac = getMacAddress();
                    if (mac != null && mac.length() > 0) {
                        devId = mac.replace(":", "").toLowerCase();
                        devType = "mac";
                    }
                    if (devId == null || devId.length() == 0) {
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        String imei = tm.getDeviceId();
                        if (imei != null) {
                            // Hashes the IMEI into a name-based UUID so the raw number is not
                            // stored. Its dashes are removed later, leaving 32 hex digits after
                            // "imei".
                            devId = UUID.nameUUIDFromBytes(imei.getBytes("utf8")).toString();
                            devType = "imei";
                        }
                    }
                    if (devId == null || devId.length() == 0) {
                        String aid = Settings.Secure.getString(this.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        // One fixed ANDROID_ID value is refused, so it falls through to a random
                        // id. A null ANDROID_ID throws here and also ends in a random id.
                        if (!"9774d56d682e549c".equals(aid)) {
                            devId = UUID.nameUUIDFromBytes(aid.getBytes("utf8")).toString();
                            devType = "aid";
                        }
                    }
                    if (devId == null || devId.length() == 0) {
                        devId = UUID.randomUUID().toString();
                        devType = "rand";
                    }
                } catch (Exception e) {
                    // On any exception the id is random, but devType keeps whatever was set
                    // before, so the prefix may be empty or mislabelled.
                    devId = UUID.randomUUID().toString();
                }
                // Stores the result through the shared prefs field, which points to the same
                // package preferences file that was read above.
                deviceId = devType + devId.replace("-", "");
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        editor.putString(deviceIdKey, deviceId);
                        editor.commit();
                    }
                }
            }
        }
        return deviceId;
    }

    public void jcallback_735009a0330428d0b4cdc4bfcef9a2f7(String text, boolean isModal) {
        showTextInputSimple(text, isModal);
    }

    /**
     * Cancels the daily alarm scheduled with this request code. FLAG_NO_CREATE returns null when
     * none exists, so nothing is cancelled then.
     */
    public void jcallback_770d0806c1040051b653cd0dc4d21d51(int id) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent,
                PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Relays engine download progress to the connecting text on the UI thread, only once the total
     * size is known.
     */
    public void jcallback_7786d3b7a19c8090f690ee9d82e01e06(final int downloadedSize, final int totalSize) {
        if (totalSize > 0) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDownloadProgress(downloadedSize, totalSize);
                }
            });
        }
    }

    /**
     * Fully disposes of the web view on the UI thread: cache, history, children, its place in the
     * layout, then the view itself. getWebView will build a new one on its next call.
     */
    public void jcallback_7949fa92fa29867ea0be6442d2e50968() {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null && absLayout != null) {
                    webView.clearCache(true);
                    webView.clearHistory();
                    webView.clearView();
                    webView.removeAllViews();
                    absLayout.removeView(webView);
                    webView.destroyDrawingCache();
                    webView.destroy();
                    webView = null;
                }
            }
        });
    }

    public String jcallback_7a1dc19555d55e768c5fa73a5f4b3bb0(String tag) {
        return getEnvVar(tag);
    }

    public void jcallback_7b77110c1f002cd945958c9a820da11d(final String apkUrl, final String newApkName,
            final String md5) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                startApkUpdate(apkUrl, newApkName, md5);
            }
        });
    }

    public void jcallback_833802988411cf0639da1d4100b84fa4() {
        hideSplash();
    }

    public int jcallback_8c191de0a9621a8879834bbeef1d83ec(String name) {
        return loadSound(name);
    }

    /**
     * Relays the installed/total patch count to the connecting text; a zero total is skipped,
     * which avoids dividing by zero in showPatchProgress.
     */
    public void jcallback_9f5c5cec9626e8ee27725b620e619fe0(final int installedCount, final int totalCount) {
        if (totalCount > 0) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showPatchProgress(installedCount, totalCount);
                }
            });
        }
    }

    public void jcallback_CloseNewMapLoadingView() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                hideNewMapLoading();
            }
        });
    }

    public void jcallback_CustomCommand(final String command, final String arg1, final String arg2) {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.customCommand(command, arg1, arg2);
                }
            });
        }
    }

    public String jcallback_GetLanguage() {
        return getLanguage();
    }

    public void jcallback_SetLanguage(String name) {
        setLanguage(name);
    }

    public void jcallback_a07ce2eca308af36025dd5658ba6094f() {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                initGraphics();
            }
        });
    }

    public int jcallback_a45d5fd80958c7958118d93db2ba0c2b() {
        return depthBits;
    }

    public boolean jcallback_a8e518a31d9107765257317850af16b3() {
        return movieActive;
    }

    public void jcallback_ab8dd8ae46697adb9c944fe485bd98a6() {
        stopSong();
    }

    public void jcallback_abc710b7e9860d4753856be56ff26ac4() {
        startSong();
    }

    public boolean jcallback_ac11ed1b2583cd1a8bb27e1ff2219727() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void jcallback_ad6515e3afb0695d14870fa7e3890ca6(String text, String fontName, int fontSize, int color,
            int width, int height) {
        HOBitmap.draw(text, fontName, fontSize, color, width, height);
    }

    public boolean jcallback_ae0af8b7678c43e1349a2af651566c45() {
        return hasDataPng;
    }

    public boolean jcallback_af7f62612920c3f628b1208fbd169c67(EGLConfigParms eglConfigParms) {
        return chooseEglConfig(eglConfigParms);
    }

    /**
     * Replaces the device id with a random UUID, dashes removed and no type prefix, and persists
     * it.
     */
    public void jcallback_b08742523099c5b67d6a3e20dbe8b0a8() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        deviceId = UUID.randomUUID().toString();
        deviceId = deviceId.replace("-", "");
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(deviceIdKey, deviceId);
                editor.commit();
            }
        }
    }

    public void jcallback_b3ee084167b59347357b1e4ac399daea() {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                hideMapLoading();
            }
        });
    }

    /**
     * Places the web view in the absolute layout at the given pixel rectangle with an ARGB
     * background, shows it and loads the URL. The border, maximise and centre flags are accepted
     * and not applied here.
     */
    public void jcallback_b751f05da20a3fa9acd609a87613f8b5(final String url, final int leftPos, final int topPos,
            final int width, final int height, boolean hasBorder, boolean isMax, boolean isCenter, final int r,
            final int g, final int b, final int a) {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                getWebView().setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftPos, topPos));
                getWebView().setBackgroundColor(Color.argb(a, r, g, b));
                getWebView().setVisibility(View.VISIBLE);
                getWebView().loadUrl(url);
            }
        });
    }

    public void jcallback_be8cc85d35240a8d8ca48623551a26c5() {
        openEpicCitadelLink();
    }

    public void jcallback_bfd0f2d8bb8adecc741ea3585e84ef9a(boolean flag) {
        this.pendingFlag = flag;
    }

    /**
     * Passes the arguments in HttpUtil's order (url, temp file, target file, extra, noReuse) with
     * the final flag true, unlike the resource and APK downloads, which pass false.
     */
    public int jcallback_c258225d04ddb1bbf3a4b4ac8e365a88(String url, String tempFile, String targetFile,
            boolean noReuse, String extra) {
        return HttpUtil.downloadGet(url, tempFile, targetFile, extra, noReuse, true);
    }

    public void jcallback_c3ace853eeaa17a2e343f63bf7dd19a1() {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.login();
                }
            });
        }
    }

    public void jcallback_c89e80adc30164ba5dea3d35bddba139(int soundID) {
        unloadSound(soundID);
    }

    public AssetManager jcallback_ceff9eaf5e004616a3ddb9331a55be38() {
        return assetManager;
    }

    public void jcallback_cfbef6d7207cec1c0392cabf91a97a71(String text, float x, float y, float width, float height,
            boolean multiLine, int returnType, int maxCharCount, String invalidCharacters, boolean isPassword,
            int inputId) {
        showTextInput(text, x, y, width, height, multiLine, returnType, maxCharCount, invalidCharacters, isPassword,
                inputId);
    }

    /**
     * Schedules a daily notification at hour:minute under request code id. Ids 1-3 share
     * notification 1, ids 5-8 share notification 2, and all others use 0. The shown notification
     * and any previous alarm with the same code are cancelled first.
     */
    public void jcallback_d67a239acf4b83cf60324ab3aaa5f25a(int id, int hour, int minute, String title, String content) {
        int notificationId = 0;
        switch (id) {
            case 1:
            case 2:
            case 3:
                notificationId = 1;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                notificationId = 2;
                break;
            default:
                break;
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent existing = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_NO_CREATE);
        if (existing != null) {
            existing.cancel();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // Passes id, title and content as extras for AlarmReceiver, which shows the notification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, 0);
        // repeat daily; if the time already passed today, start tomorrow
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis() <= System.currentTimeMillis() ? calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY
                : calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public boolean jcallback_d9166d5ec45594135525775be8a66c53() {
        return makeCurrent();
    }

    public void jcallback_d9bd751f5b0e7cf41ef5158c655c2940(int soundID) {
        stopSound(soundID);
    }

    public void jcallback_db3dc5f3d791fc3fb335816e4144b627(int threadID) {
        HttpUtil.addCompleted(threadID);
    }

    public void jcallback_dc899f6d751d811af35dd6b3a4b752d7() {
        pauseSong();
    }

    public String jcallback_e32ce9b69510820393c0c42c764ee9c2() {
        return serverUrl;
    }

    public void jcallback_f1c30693f8c31d80ff05c7ac43742880(float scale) {
        setResolutionScale(scale);
    }

    public String jcallback_fd87b8b376e82524236fae2ccc8f24e4() {
        return obbMainPath;
    }

    public int jcallback_fe5b3986a0cde7d6d2c6baad9e516fb7(int soundID, boolean loop) {
        return playSound(soundID, loop);
    }

    public void jcallback_updateLevel(final String Uid, final String roleid, final String Rolename,
            final String roleLevel, final String ServerName, final int ServerID, final String avatarCreateTime) {
        if (sdkBridge != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    sdkBridge.reportRoleInfo(Uid, roleid, Rolename, roleLevel, ServerName, ServerID, avatarCreateTime);
                }
            });
        }
    }

    /**
     * Returns the key itself when no strings are loaded, and null when strings are loaded but the
     * key is missing. Callers that add text to it may show "null".
     */
    public String getLocalized(String key) {
        return localizeProps != null ? localizeProps.getProperty(key) : key;
    }

    /**
     * Reads memory and paths, fills the environment map, tells the engine whether navigation is
     * visible, then starts the game. Devices reporting under 257 MB of total memory get a warning
     * dialog first, and the game starts when it is confirmed.
     */
    public boolean initStartup() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        // Lets the engine judge from available memory in bytes whether the device is low on
        // memory.
        lowMemory = ncallback_58a7606c6850cf1d1c10f3b7539d020e(memInfo.availMem);
        filesDir = getFilesDir() + "/";
        if (jcallback_ac11ed1b2583cd1a8bb27e1ff2219727()) {
            externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            externalRoot = filesDir;
        }
        // Uses the static packageName set in onCreate, so onCreate must run first.
        storageRoot = filesDir + packageName + "/";
        try {
            appSourceDir = getPackageManager().getApplicationInfo(getPackageName(), 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("", e);
        }
        try {
            versionCodeStr = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("", e);
        }
        onSetup();
        fillEnvMap();
        ncallback_1ee9897b9765a4dba1dd8987934ef019(getResources().getConfiguration().navigationHidden != Configuration.NAVIGATIONHIDDEN_YES);
        File procMemFile = new File("proc/meminfo");
        int memTotal = 512;
        if (procMemFile.exists()) {
            // Splits "MemTotal:   1883420 kB" into three tokens and divides the kB figure by 1024,
            // giving 1839 MB. Other token counts leave the 512 MB default.
            String[] arrayOfString = readMemTotal(procMemFile).split("[ ]+");
            if (arrayOfString.length == 3) {
                memTotal = Integer.parseInt(arrayOfString[1]) / 1024;
            }
        }
        final GameApp act = this;
        if (memTotal < 257) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(act).setMessage(getString(getResources().getIdentifier("MemNotEnough", "string", getPackageName()))).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startGame();
                        }
                    }).setCancelable(false).show();
                }
            });
        } else {
            startGame();
        }
        return true;
    }

    public String getScreenShotDir() {
        return filesDir + getPackageName() + "/ScreenShots/Android/";
    }

    public String getLocalizedOrEmpty(String key) {
        return localizeProps != null ? localizeProps.getProperty(key) : "";
    }

    /**
     * Builds the splash: a random image from enter1 to enter5 on a full-screen layout, plus the
     * connecting overlay with the localized "ConnectingServer" text.
     */
    public void showStartLoading() {
        this.splashLayout = new RelativeLayout(this);
        this.splashImage = new ImageView(this);
        boolean needDefault = false;
        // nextDouble is in [0,1), so idx is 1 to 5. For example, 0.63 gives 3 and then 4.
        int idx = (int) (new Random().nextDouble() * 5) + 1;
        try {
            Bitmap bm = loadBitmap("enter" + idx);
            if (bm != null) {
                this.splashImage.setImageBitmap(bm);
            } else {
                needDefault = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            needDefault = true;
        }
        // Falls back to enter1 when the random image is missing or fails to decode.
        if (needDefault) {
            this.splashImage.setImageBitmap(loadBitmap("enter1"));
        }
        this.splashLayout.addView(this.splashImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addContentView(this.splashLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        boolean useGif = false;
        LoadingAnimView loadingView = new LoadingAnimView(this);
        if (useGif) {
            loadingView.loadFrames("loading_anim_", 50, 1, 34);
        }
        int width = 33;
        int height = 72;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        lp.setMargins(50, 0, 0, 50);
        lp.width = width;
        lp.height = height;
        try {
            // Converts 33x72 dp to pixels, rounding to nearest. For example, density 2.0 gives
            // 66x144.
            lp.width = (int) (33.0f * getResources().getDisplayMetrics().density + 0.5);
            lp.height = (int) (72.0f * getResources().getDisplayMetrics().density + 0.5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (useGif) {
            loadingView.setLayoutParams(lp);
            this.connectLayout = new RelativeLayout(this);
            this.connectLayout.addView(loadingView, lp);
            this.addContentView(this.connectLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        this.connectingLayout = (RelativeLayout) View.inflate(this, R.layout.start_connecting, null);
        this.connectingText = connectingLayout.findViewById(R.id.start_connectingText);
        this.connectingText.setText(getLocalized("ConnectingServer"));
        this.addContentView(this.connectingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the loading screen with a random tip, or hides the tip view when there are none, and
     * keeps the connect overlay on top when one exists.
     */
    public void showLoadingWithTip() {
        loadingLayout = View.inflate(this, R.layout.start_loading_with_tip, null);
        if (loadingLayout != null) {
            addContentView(loadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView gameTipText = loadingLayout.findViewById(R.id.loading_game_tip);
        if (gameTipText != null) {
            try {
                if (gameTips.size() > 0) {
                    Random rd = new Random();
                    int idx = (int) (rd.nextDouble() * gameTips.size());
                    gameTipText.setText(gameTips.get(idx));
                } else {
                    gameTipText.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.connectLayout != null) {
            this.connectLayout.bringToFront();
        }
    }

    /**
     * The instance native methods below are implemented in the HOGame library and are how this
     * activity reports lifecycle, input, surface size and dialog results to the engine.
     */
    public native boolean ncallback_00856e6ed9bc4dde0025683a2866ae62(boolean active);

    public native float ncallback_0ab0331a3169d84f30e32587392d10d4();

    public native boolean ncallback_15b30b7c011845d8e98ab04054819bb5(int width, int height, float diagonal,
            boolean flag);

    public native void ncallback_1ee9897b9765a4dba1dd8987934ef019(boolean navigationVisible);

    public native void ncallback_2a72270d89e385ec2435b6806271faee();

    public native int ncallback_30a5d94ab9d6bdc81e19d415ceea3579();

    public native boolean ncallback_5135700f5d3f4a3a8fd53c833a66f5c1();

    public native void ncallback_530183908992be8da21c9b61e8859c66(String text);

    public native boolean ncallback_58a7606c6850cf1d1c10f3b7539d020e(long availMem);

    public native String ncallback_5fc79e4664bc66175aa62c9500027689();

    public native void ncallback_8f3b0d49d4703c30fa0c65719a7c4146(String language);

    public native void ncallback_8f5798509bc86eeb660201c67bddfc93(int msgBoxId, int button);

    public native boolean ncallback_GetMusicEnabled();

    public native void ncallback_SetYiJieChannel(String yiJieChannel);

    public native void ncallback_UpdateTTDeviceID(String ttDeviceId);

    public native int ncallback_a232525d9e111abe5922da55ccf1cda0();

    public native void ncallback_aa0da4cd257af7f7db4acdd7ed8c3c30(String text, int inputId);

    public native void ncallback_aa72e47328810372f8cee3a40a8e2842();

    public native void ncallback_b7b8a14af93b8d8926f520a29153e985(boolean wifiAvailable, boolean wifiConnected);

    public native void ncallback_d2905d645ee0673f930cfeb43e487c68(int width, int height);

    public native void ncallback_f2247788582ca931a3a4392b5d7b5b21();

    public native boolean ncallback_f6312d34d810a93c4f85e848f9745024(int action, int x, int y, int pointerId, long time);

    public native boolean ncallback_fc97504b96c86286f729001ec482c2aa();

    public native void ncallback_getChnlName(String chnlName);

    public void hideMapLoading() {
        if (mapLoadingLayout != null) {
            mapLoadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes activity results on to the SDK bridge, which may be waiting for a login or payment
     * screen to return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sdkBridge != null)
            sdkBridge.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called when the movie finishes on its own; tells the engine and tears the movie down the
     * same way as a manual stop.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        ncallback_aa72e47328810372f8cee3a40a8e2842();
        stopMovie();
    }

    /**
     * Tells the engine whether on-screen navigation is visible after any configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ncallback_1ee9897b9765a4dba1dd8987934ef019(newConfig.navigationHidden != Configuration.NAVIGATIONHIDDEN_YES);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs startup in dependency order: instance, misc config, analytics, SDK bridge, memory
     * snapshot, asset probe, possible expansion download, data paths, HTTP, receivers and the 100
     * ms timer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Reads the analytics key before initUmeng below, so the key from misc_cfg.json is the one
        // used.
        loadMiscConfig();
        try {
            UMGameAgent.setDebugMode(false);
            DCAgent.setDebugMode(false);
            UMGameAgent.init(this);
        } catch (Exception ue) {
            ue.printStackTrace();
        }
        DCAgent.setReportMode(1);
        sdkBridge = SdkManager.getInstance();
        if (sdkBridge.canUseLive()) {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        } else {
            Log.w("HO", "disabled ingame bugly");
        }
        sdkBridge.init(this);
        sdkBridge.onCreate(savedInstanceState);
        if (sdkBridge != null && !"sptt2".equals("spCPS")) {
            if (channelName.length() > 0) {
                initUmeng(channelName);
                initDataEye(channelName);
            } else {
                initUmeng("sptt2");
                initDataEye("sptt2");
            }
        }
        packageName = getPackageName();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mInfo);
        availMemBytes = mInfo.availMem;
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        totalPssBytes = memInfo.getTotalPss() * 1024;
        try {
            // Opening "data.png" succeeds only when it is bundled. That switches to asset mode and
            // keeps the AssetManager for the engine to read from.
            InputStream is = getAssets().open("data.png");
            if (is != null) {
                hasDataPng = true;
                assetMode = true;
                assetManager = getAssets();
                is.close();
            }
        } catch (IOException e) {
        }
        // Game startup is deferred when the SDK is ready and an expansion download is required;
        // the completed download state starts it later. Otherwise it starts right away.
        boolean isSbChannel = true;
        if (sdkBridge.isSdkReady()) {
            isSbChannel = !(checkNetworkAndDownload());
        }
        try {
            // Sets the default data paths for the installed versionCode, unless
            // checkNetworkAndDownload already set them.
            initObbPaths(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("", e);
        }
        HttpUtil.init();
        if (isSbChannel) {
            initAfterPermission();
        }
        ActivityBinder.bind(this);
        HOBitmap.init(getApplicationContext());
        // Starts the tick 1 ms from now and repeats every 100 ms on the timer's thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                onTimerTick();
            }
        }, 1L, 100L);
        batteryReceiver = new BatteryReceiver();
        screenReceiver = new ScreenBroadcastReceiver();
        try {
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, batteryFilter);
        } catch (Exception ue) {
            ue.printStackTrace();
        }
        try {
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(screenReceiver, screenFilter);
        } catch (Exception ue) {
            ue.printStackTrace();
        }
        loadGameTips();
    }

    /**
     * Closes HTTP, stores the string "null" as the saved system language, notifies the SDK and
     * analytics, and then exitApp kills the process.
     */
    @Override
    public void onDestroy() {
        HttpUtil.close();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("language", "null");
                editor.commit();
            }
        }
        super.onDestroy();
        if (sdkBridge != null)
            sdkBridge.onDestroy();

        if (dataEyeEnabled) {
            try {
                DCAgent.onKillProcessOrExit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        exitApp();
    }

    /**
     * Updates the downloader dashboard. Byte counts are shifted right by 8 (divided by 256) to fit
     * the int progress bar; for example, 1 GiB gives a maximum of 4,194,304.
     */
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        speedText.setText(getString(getResources().getIdentifier("kilobytes_per_second", "string", this.getPackageName()),
                Helpers.getSpeedString(progress.mCurrentSpeed)));
        timeText.setText(getString(getResources().getIdentifier("time_remaining", "string", this.getPackageName()),
                Helpers.getTimeRemaining(progress.mTimeRemaining)));
        progressBar.setMax((int) (progress.mOverallTotal >> 8));
        progressBar.setProgress((int) (progress.mOverallProgress >> 8));
        // Uses long arithmetic before dividing, so large byte counts don't overflow. For example,
        // 300 MB of 1,200 MB shows 25%.
        percentText.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
        fractionText.setText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
    }

    /**
     * Maps each downloader state to dashboard visibility, cellular-approval visibility, the pause
     * label and indeterminate progress. The Wi-Fi-off and disk-full states also show the exit
     * screen.
     */
    @Override
    public void onDownloadStateChanged(int newState) {
        boolean showDashboard = true;
        boolean showCellular = false;
        boolean paused;
        boolean indeterminate;
        switch (newState) {
            case STATE_IDLE:
                paused = false;
                indeterminate = true;
                break;
            case STATE_FETCHING_URL:
            case STATE_CONNECTING:
                showDashboard = true;
                paused = false;
                indeterminate = true;
                break;
            case STATE_DOWNLOADING:
                paused = false;
                showDashboard = true;
                indeterminate = false;
                break;
            case STATE_COMPLETED:
                // On completion, removes older expansion files and decrements the download count.
                // Startup resumes once no downloads remain, and the return skips the view updates
                // because the downloader screen is being replaced.
                deleteOldExpansionFiles();
                decrementDownloadCount();
                if (activeDownloadCount == 0) {
                    initAfterPermission();
                }
                return;
            case STATE_PAUSED_BY_REQUEST:
                paused = true;
                indeterminate = false;
                break;
            case STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
            case STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                showDashboard = false;
                paused = true;
                indeterminate = false;
                showCellular = true;
                break;
            case STATE_PAUSED_WIFI_DISABLED:
            case STATE_PAUSED_NEED_WIFI:
                showDashboard = false;
                paused = true;
                indeterminate = false;
                showCellular = false;
                showExitLayout(getResources().getIdentifier("Wifi_Disabled", "string", getPackageName()));
                break;
            case STATE_PAUSED_ROAMING:
            case STATE_PAUSED_SDCARD_UNAVAILABLE:
                paused = true;
                indeterminate = false;
                break;
            case STATE_FAILED_UNLICENSED:
            case STATE_FAILED_FETCHING_URL:
            case STATE_FAILED:
                paused = true;
                showDashboard = false;
                indeterminate = false;
                break;
            case STATE_FAILED_SDCARD_FULL:
                showDashboard = false;
                paused = true;
                indeterminate = false;
                showCellular = false;
                showExitLayout(getResources().getIdentifier("Out_Of_Memory", "string", getPackageName()));
                break;
            case STATE_FAILED_CANCELED:
                paused = true;
                showDashboard = false;
                indeterminate = false;
                break;
            default:
                paused = true;
                indeterminate = true;
                showDashboard = true;
                break;
        }
        int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
        if (dashboardView.getVisibility() != newDashboardVisibility) {
            dashboardView.setVisibility(newDashboardVisibility);
        }
        int cellularVisibility = showCellular ? View.VISIBLE : View.GONE;
        if (cellularView.getVisibility() != cellularVisibility) {
            cellularView.setVisibility(cellularVisibility);
        }
        progressBar.setIndeterminate(indeterminate);
        setPauseButtonState(paused);
    }

    /**
     * Back is handed to the SDK's exit flow and consumed. Menu and search are consumed without
     * action, and other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sdkBridge.exitGame();
        } else if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_SEARCH) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Checks in order: menu and search are ignored, an open text input closes with its text on
     * Enter or Back, and Back stops a playing movie. Everything else goes to the default handler.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
        } else if (inputShowing && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)) {
            hideTextInput(false);
        } else if (movieActive && keyCode == KeyEvent.KEYCODE_BACK) {
            stopMovieAndMusic();
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (sdkBridge != null)
            sdkBridge.onNewIntent(intent);
    }

    /**
     * On backgrounding, saves the engine's current performance level and resolution scale under
     * the cur_ keys, which onStop then makes persistent, and pauses the song.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        if (!isPaused && pendingFlag) {
        }
        if (sdkBridge != null)
            sdkBridge.onPause();
        if (umengEnabled) {
            try {
                UMGameAgent.onPause(this);
            } catch (Exception ue) {
                ue.printStackTrace();
            }
        }
        if (dataEyeEnabled) {
            try {
                DCAgent.onPause(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (prefs != null) {
            prefs.edit().putInt(curPerformanceKey, ncallback_30a5d94ab9d6bdc81e19d415ceea3579())
                    .putFloat(curResolutionScaleKey, ncallback_0ab0331a3169d84f30e32587392d10d4()).commit();
        }
        NativeCallback_onEnterBack();
        pauseSong();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (sdkBridge != null)
            sdkBridge.onRestart();
    }

    /**
     * On return to the foreground, refreshes the navigation state and network flags, tells the
     * engine, and restarts music if it should be playing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sdkBridge != null)
            sdkBridge.onResume();
        ncallback_1ee9897b9765a4dba1dd8987934ef019(getResources().getConfiguration().navigationHidden != Configuration.NAVIGATIONHIDDEN_YES);
        updateNetworkState();
        isResumed = true;
        if (umengEnabled) {
            try {
                UMGameAgent.onResume(this);
            } catch (Exception ue) {
                ue.printStackTrace();
            }
        }
        NativeCallback_onEnterFront();
        if (dataEyeEnabled) {
            try {
                DCAgent.onResume(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startSong();
    }

    /**
     * Builds the proxy for the download service and gives it this client's messenger, so progress
     * and state changes reach this activity.
     */
    @Override
    public void onServiceConnected(Messenger m) {
        downloaderService = DownloaderServiceMarshaller.CreateProxy(m);
        downloaderService.onClientUpdated(downloaderStub.getMessenger());
    }

    /**
     * Connects the downloader stub only when one was created by setupDownloaderView; disconnecting
     * in onStop keeps the two calls paired.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (downloaderStub != null) {
            downloaderStub.connect(this);
        }
        if (sdkBridge != null)
            sdkBridge.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (downloaderStub != null) {
            downloaderStub.disconnect(this);
        }
        // Copies the session values to the persistent keys read at the next launch. A missing
        // scale defaults to 1.0 and a missing performance level to -1.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                int curPerformance = prefs.getInt(curPerformanceKey, -1);
                editor.putInt(performancePrefKey, curPerformance);
                float curScale = prefs.getFloat(curResolutionScaleKey, 1.0f);
                editor.putFloat(resolutionScalePrefKey, curScale);
                editor.commit();
            }
        }
        if (sdkBridge != null)
            sdkBridge.onStop();
    }

    /**
     * Swallows touches while text input is showing. Otherwise, touches not handled by the activity
     * go to the engine with pixel coordinates, pointer id and event time.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (inputShowing) {
            result = true;
        } else if (!result) {
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            if (actionCode == MotionEvent.ACTION_MOVE) {
                // A move event can carry several pointers, so each one is reported separately with
                // its own id.
                for (int i = 0; i < event.getPointerCount(); ++i) {
                    result |= ncallback_f6312d34d810a93c4f85e848f9745024(MotionEvent.ACTION_MOVE, (int) event.getX(i), (int) event.getY(i), event.getPointerId(i), event.getEventTime());
                }
            } else {
                // Takes the pointer index from the action's high bits. For example, a second
                // finger going down gives index 1, and POINTER_DOWN is folded into DOWN.
                int index = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(index);
                if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
                    actionCode = MotionEvent.ACTION_DOWN;
                } else if (actionCode == MotionEvent.ACTION_POINTER_UP) {
                    actionCode = MotionEvent.ACTION_UP;
                }
                result |= ncallback_f6312d34d810a93c4f85e848f9745024(actionCode, (int) event.getX(index), (int) event.getY(index), pointerId, event.getEventTime());
            }
        }
        return result;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!isPaused && pendingFlag) {
        }
    }

    /**
     * Restores immersive mode each time focus returns, and forces the splash to lay out again so
     * it fills the re-sized window.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        windowFocused = hasFocus;
        if (hasFocus) {
            DisplayUtils.setImmersiveMode(this);
            if (splashLayout != null) {
                splashLayout.invalidate();
                splashLayout.requestLayout();
            }
        }
    }

    /**
     * Recycles the background bitmap before removing the map-loading view, so the large image is
     * freed at once. The field is cleared even if removal throws.
     */
    public void hideNewMapLoading() {
        if (newMapLayout != null) {
            try {
                ImageView bg = newMapLayout.findViewById(R.id.bg_image);
                if (bg != null) {
                    Drawable d = bg.getDrawable();
                    if (d != null) {
                        if (d instanceof BitmapDrawable) {
                            Bitmap bm = ((BitmapDrawable) d).getBitmap();
                            bm.recycle();
                        }
                    }
                    bg.setImageBitmap(null);
                }
                newMapLayout.setVisibility(View.INVISIBLE);
                ViewGroup vg = (ViewGroup) newMapLayout.getParent();
                if (vg != null) {
                    vg.removeView(newMapLayout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            newMapLayout = null;
        }
    }

    /**
     * Inflates the map-loading view on first use. Content type 2 uses the "safety" image, other
     * types pick maploading1 to maploading8, and a random tip is added. Later calls only make it
     * visible again.
     */
    public void showNewMapLoading() {
        if (newMapLayout == null) {
            newMapLayout = View.inflate(this, R.layout.new_map_loading, null);
            if (newMapLayout != null) {
                Random rd = new Random();
                ImageView bg = newMapLayout.findViewById(R.id.bg_image);
                if (bg != null) {
                    try {
                        if (ncallback_GetContentType() == 2) {
                            bg.setImageBitmap(loadBitmap("maploading_safety"));
                        } else {
                            int idx = (int) (rd.nextDouble() * 8) + 1;
                            bg.setImageBitmap(loadBitmap("maploading" + idx));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                TextView gameTipText = newMapLayout.findViewById(R.id.map_loading_game_tip);
                if (gameTipText != null) {
                    try {
                        if (gameTips.size() > 0) {
                            int idx = (int) (rd.nextDouble() * gameTips.size());
                            gameTipText.setText(gameTips.get(idx));
                        } else {
                            gameTipText.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                addContentView(newMapLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        newMapLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the engine: removes the update overlay, sends the language and device info, and calls
     * the engine's init with the surface size and the screen diagonal. If init fails, a dialog
     * closes the activity.
     */
    public void initGraphics() {
        updateNetworkState();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false) {
        }
        if (updateLayout != null) {
            ViewGroup vg = (ViewGroup) updateLayout.getParent();
            if (vg != null) {
                vg.removeView(updateLayout);
            }
            updateLayout = null;
            downloadStatusView = null;
        }
        try {
            StatFs fileStats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            fileStats.restat(Environment.getExternalStorageDirectory().getAbsolutePath());
            int sdFreeSpace = (int) ((long) fileStats.getBlockSize() * fileStats.getFreeBlocks() / (1024 * 1024));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ncallback_8f3b0d49d4703c30fa0c65719a7c4146(getResources().getConfiguration().locale.getLanguage());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Works out the diagonal in inches from the pixel counts and dpi. For example, 1080 px at
        // 400 dpi is 2.7 in and 1920 px at 400 dpi is 4.8 in, giving about 5.51 in.
        float widthInches = 1.0f / dm.xdpi * dm.widthPixels;
        float heightInches = 1.0f / dm.ydpi * dm.heightPixels;
        float diagonalInches = (float) Math.sqrt((float) Math.pow(widthInches, 2) + (float) Math.pow(
                heightInches, 2));
        getPackageManager();
        try {
            String macAddress = getMacAddress();
            String deviceIdentifier = Build.MODEL != null ? Build.MODEL : "";
            String imei = GameApp.getImei();
            ncallback_UpdateDeviceInfo(deviceIdentifier, Build.VERSION.RELEASE,
                    macAddress, imei, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        renderStarted = true;
        boolean result = ncallback_15b30b7c011845d8e98ab04054819bb5(surfaceWidth, surfaceHeight, diagonalInches, false);
        final GameApp act = this;
        if (result == false) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(act).setMessage(getString(getResources().getIdentifier("Init_Failed", "string", getPackageName()))).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setCancelable(false).show();
                }
            });
        }
    }

    public void onSetup() {
    }

    /**
     * Builds the content as a frame with the game surface underneath and an absolute layout above
     * it for web views. The surface callbacks create and destroy the EGL surface and start or
     * pause the app.
     */
    public void createSurfaceView() {
        gameSurfaceView = new SurfaceView(this);
        SurfaceHolder holder = gameSurfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        final GameApp act = this;
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Normalises the size to landscape before telling the engine. For example,
                // 1080x1920 becomes 1920x1080.
                surfaceWidth = width > height ? width : height;
                surfaceHeight = width <= height ? width : height;
                ncallback_d2905d645ee0673f930cfeb43e487c68(surfaceWidth, surfaceHeight);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceNeedsCreate = false;
                gameSurfaceHolder = holder;
                surfaceReady = true;
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                boolean result = true;
                // On the first creation the engine builds the context; on later creations the
                // context usually survives, because destroySurface keeps it.
                if (eglContext == null) {
                    result = ncallback_5135700f5d3f4a3a8fd53c833a66f5c1();
                }
                if (!exiting && result) {
                    result = createEglSurface(holder);
                }
                // Later creations mean the app is coming back, so it is resumed. The first
                // creation instead starts initGraphics, or shows an OpenGL failure dialog that
                // closes the activity.
                if (surfaceInited) {
                    setAppActive(false);
                    if (!ncallback_00856e6ed9bc4dde0025683a2866ae62(false)) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
                if (!surfaceInited) {
                    surfaceInited = true;
                    if (result) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initGraphics();
                            }
                        });
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(act).setMessage(getString(getResources().getIdentifier("OpenGL_Failed", "string", getPackageName())))
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        }).setCancelable(false).show();
                            }
                        });
                    }
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (splashLayout != null) {
                            splashLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Pauses the app and tears down all of EGL when the surface goes away.
                if (!exiting) {
                    setAppActive(true);
                    destroyEgl();
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (splashLayout != null) {
                            splashLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });
        absLayout = new AbsoluteLayout(this);
        rootFrame = new FrameLayout(this);
        rootFrame.addView(gameSurfaceView);
        rootFrame.addView(absLayout);
        setContentView(rootFrame);
    }

    /**
     * Creates a SoundPool for up to 6 streams, builds the surface, starts a network check that
     * re-posts itself every second, keeps the screen on, and begins the resource update.
     */
    public boolean startGame() {
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        createSurfaceView();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                updateNetworkState();
                uiHandler.postDelayed(this, 1000);
            }
        };
        uiHandler.post(tickRunnable);
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "ScreenUp");
        wakeLock.acquire();
        startResourceUpdate();
        return true;
    }

    /**
     * The resource update starts when the client config names its server: "configurl", and
     * "fallbackurl" for the list taken when a file fails its md5. Its progress shows until
     * initGraphics.
     */
    private void startResourceUpdate() {
        // A missing or unparsable Client.json makes the constructor throw, and then no update runs
        // at all. optString with a null default leaves absent URLs null.
        try {
            JSONObject clientCfg = new JSONObject(jcallback_69148af30eea6efab3f38245fd3eaf26());
            configUrl = clientCfg.optString("configurl", null);
            fallbackUrl = clientCfg.optString("fallbackurl", null);
        } catch (JSONException e) {
            return;
        }
        // Without "configurl" no update screen or request is made, so the engine is started only
        // by the surface's first creation.
        if (configUrl != null) {
            updateLayout = new RelativeLayout(this);
            downloadStatusView = new TextView(this);
            updateLayout.addView(downloadStatusView);
            addContentView(updateLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            configRequestId = HttpUtil.getRequest(configUrl, false);
        }
    }

    /**
     * Stops any movie completely but only pauses the song, so resumeMusic can continue it from the
     * same point.
     */
    public void pauseMedia() {
        try {
            if (moviePlayer != null) {
                stopMovieAndMusic();
            }
        } catch (Exception ue) {
            Logger.logError("Failed Pause Movie ", ue);
        }
        try {
            if (songPlayer != null && songPlayer.isPlaying()) {
                songPlayer.pause();
            }
        } catch (Exception ue) {
            Logger.logError("Failed HaltMusic ", ue);
        }
    }

    /**
     * Restarts only a song that exists, should be heard, is not already playing, and is allowed by
     * the engine's music setting.
     */
    public void resumeMusic() {
        try {
            if (songPlayer != null && songShouldPlay && !songPlayer.isPlaying() && ncallback_GetMusicEnabled()) {
                songPlayer.start();
            }
        } catch (Exception ue) {
            Logger.logError("Failed RestoreMusic ", ue);
        }
    }

    /**
     * Refreshes the values the engine reads through getEnvVar. It runs at startup and each time
     * the app becomes active, so LOCAL_IP follows network changes, and it is "" when no IPv4
     * address is found.
     */
    public void fillEnvMap() {
        if (envMap == null) {
            envMap = new HashMap<>();
        }
        envMap.put("STORAGE_ROOT", storageRoot);
        envMap.put("BASE_DIR", packageName);
        envMap.put("EXTERNAL_ROOT", externalRoot);
        envMap.put("AppSource_DIR", appSourceDir);
        envMap.put("AppVersionCode", versionCodeStr);
        String localIp = getLocalIpAddress();
        if (localIp == null) {
            envMap.put("LOCAL_IP", "");
        } else {
            envMap.put("LOCAL_IP", localIp);
        }
    }

    /**
     * Tells the engine the movie is over before tearing it down, the same order onCompletion uses.
     */
    public void stopMovieAndMusic() {
        ncallback_aa72e47328810372f8cee3a40a8e2842();
        stopMovie();
    }

    /**
     * Opens the market details page for this package in a separate task.
     */
    public void openMarketPage() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                String url = "market://details?id=" + getPackageName();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Requested EGL sizes passed in by the engine. The default asks for RGB 5/6/5, no alpha or
     * stencil and a 16-bit depth buffer, and the copy constructor copies every field.
     */
    public class EGLConfigParms {
        public int validConfig;
        public int sampleBuffers;
        public int redSize;
        public int greenSize;
        public int blueSize;
        public int alphaSize;
        public int stencilSize;
        public int depthSize;

        public EGLConfigParms() {
            this.validConfig = 0;
            this.sampleBuffers = 0;
            this.redSize = 5;
            this.greenSize = 6;
            this.blueSize = 5;
            this.alphaSize = 0;
            this.stencilSize = 0;
            this.depthSize = 16;
        }

        public EGLConfigParms(GameApp.EGLConfigParms parms) {
            this.validConfig = parms.validConfig;
            this.sampleBuffers = parms.sampleBuffers;
            this.redSize = parms.redSize;
            this.greenSize = parms.greenSize;
            this.blueSize = parms.blueSize;
            this.alphaSize = parms.alphaSize;
            this.depthSize = parms.depthSize;
            this.stencilSize = parms.stencilSize;
        }
    }

    /**
     * Prepares a movie player off the UI thread. prepare blocks here, and when it completes the
     * listener starts playback; any failure stops the movie and notifies the engine.
     */
    public class MoviePreparationThread implements Runnable {
        private MediaPlayer mediaPlayer;
        private GameApp app;

        public MoviePreparationThread(MediaPlayer mediaPlayer, GameApp app) {
            this.mediaPlayer = mediaPlayer;
            this.app = app;
        }

        @Override
        public void run() {
            try {
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                    }
                });
                mediaPlayer.prepare();
            } catch (Exception exp) {
                Logger.logError("Couldn't start video!!!", exp);
                app.stopMovieAndMusic();
            }
        }
    }

    /**
     * Receives screen-on, screen-off and unlock broadcasts and stores the latest action.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 锁屏
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // 解锁
            }
        }
    }

    /**
     * Stores the battery level as level/scale. Missing extras throw and leave the previous value
     * in place.
     */
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                batteryPercent = intent.getExtras().getInt("level") * 1.0f / intent.getExtras().getInt("scale");
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * One recorded expansion file: whether it is the main or patch file, its version from the file
     * name, and its expected size in bytes, which checkExpansionFilesExist and hasEnoughSpace use.
     */
    private class XAPKFile {
        public boolean IsMain;
        public int FileVersion;
        public long FileSize;

        XAPKFile() {
            IsMain = true;
            FileVersion = 1;
            FileSize = 0;
        }

        XAPKFile(boolean isMain, int FileVersion, long fileSize) {
            this.IsMain = isMain;
            this.FileVersion = FileVersion;
            this.FileSize = fileSize;
        }
    }
}
