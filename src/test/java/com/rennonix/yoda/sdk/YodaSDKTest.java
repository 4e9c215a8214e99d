/*
 * Checks that YodaSDK's shared instance forwards calls to the core it loads. prepare starts the
 * load, and a setDevMode call made before the core is ready still reaches it after prepare. Each
 * later call is logged under YodaCore in call order, close fires the close callback, and
 * getVersionInfo joins the sdk build with the core's version.
 */
package com.rennonix.yoda.sdk;

import android.app.Application;
import android.os.Looper;

import com.brisaro.Logs;
import com.brisaro.host.AppHost;
import com.rennonix.sdk.IYodaSDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YodaSDKTest {

    @Rule
    public AppHost host = new AppHost();

    private final List<String> events = new ArrayList<String>();


    @Test
    public void theCoreIsLoadedPreparedAndReached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IYodaSDK sdk = YodaSDK.sharedInstance();
        sdk.prepare(app, 7, "key", new IYodaSDK.PrepareRsp() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }
        });
        // the core loads on another thread: until then calls wait
        sdk.setDevMode(1);
        // Waits at most 100 × 50 ms = 5 s for onPrepared, idling the main looper each round so
        // that anything posted to it runs.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("prepare appId=7 in SDKContextWrapper", "setDevMode 1"), Logs.of("YodaCore"));

        sdk.maximizeWindow();
        sdk.setOnCloseCallback(new IYodaSDK.CloseRsp() {
            @Override
            public void onClose() {
                events.add("closed");
            }
        });
        sdk.setFontPath(app, "/fonts/a.ttf");
        sdk.onPause();
        sdk.onResume();
        sdk.close();
        // close reached the callback that was registered before it, so "closed" follows
        // "prepared".
        assertEquals(List.of("prepared", "closed"), events);
        assertEquals(List.of("maximizeWindow created=false", "setOnCloseCallback", "setFontPath /fonts/a.ttf", "onPause",
                "onResume", "close"), Logs.of("YodaCore").subList(2, 8));
        assertEquals("sdk build:36615_2018-01-12 17:10:38 core:stand-in", sdk.getVersionInfo());
    }
}
