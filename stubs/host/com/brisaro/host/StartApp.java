/*
 * The README's start command: runs the app in Robolectric, which stands in for the device. The
 * Application of the manifest starts, GameApp starts from the launcher intent, and the host's part
 * that Robolectric leaves to its caller is played: the main thread's queue is run, the device is
 * on Wi-Fi, the window gets the focus and the download service that GameApp asks for is bound
 * and started. Then it prints what the engine stand-in, the SDKs and the download service were
 * told or reported, what the screen shows, and saves the screen as target/start-screen.png.
 */
package com.brisaro.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisaro.HOGame.GameApp;
import com.brisaro.HOGame.GameFileDownloader;
import com.brisaro.engine.ShadowGameApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {

    @Rule
    public AppHost host = new AppHost();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("application: " + app.getClass().getName());
        System.out.println("launcher intent: " + launch);

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GameFileDownloader downloader = Robolectric.buildService(GameFileDownloader.class).create().get();
        // Robolectric binds no real service: its bindService delivers the binder registered for
        // that component. So the downloader is built here and its onBind result is registered,
        // with onBind called on a null intent where Android would pass the bind intent.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GameFileDownloader.class),
                downloader.onBind(null));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        Activity activity = controller.setup().windowFocusChanged(true).get();
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            // Robolectric records the intents passed to startService but never runs the service.
            // So the one GameApp sent is handed to onStartCommand here with flags 0 and start id
            // 1, where Android would call it itself.
            downloader.onStartCommand(service, 0, 1);
        }
        for (int i = 0; i < 50 && !GameApp.sdkBridge.canUseLive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("\n== the SDKs and analytics were told ==");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.matches("ChannelSDK|YodaCore|Umeng|DataEye|SdkManager|DownloaderService")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        System.out.println("\n== the engine was called ==");
        for (String call : ShadowGameApp.calls) {
            System.out.println(call);
        }
        System.out.println("\nchannel SDK ready: " + GameApp.sdkBridge.isSdkReady()
                + ", live video ready: " + GameApp.sdkBridge.canUseLive());

        View screen = activity.getWindow().getDecorView();
        System.out.println("\n== the screen (" + screen.getWidth() + "x" + screen.getHeight() + ") shows ==");
        print(screen, "");
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("\nscreenshot: target/start-screen.png");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
