package com.brisaro.HOGame;

import android.app.Application;
import android.content.Intent;

import com.brisaro.ExitTrap;
import com.brisaro.Logs;
import com.brisaro.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameAppLifecycleTest {

    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theLifecycleReachesTheSdkAndReadinessDecidesTheChecks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launch.expansionFilesChecked("main.1.com.brisaro.htgamezf.tt.obb", 100L);
        // the first start of the process: the channel SDK answers init later, live video is not ready
        final ActivityController<GameApp> controller = Launch.start();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(List.of("disabled ingame bugly"), Logs.of("HO"));

        controller.pause().stop().restart().resume().newIntent(new Intent("game.NEW"));
        controller.get().onActivityResult(5, 6, null);
        ExitTrap.expectExit(() -> controller.pause().stop().destroy());
        List<String> sdk = Logs.of("ChannelSDK");
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent Intent { act=game.NEW }",
                "onActivityResult 5 6", "onPause", "onStop", "onDestroy"), sdk.subList(sdk.indexOf("onResume") + 1, sdk.size()));

        // now both SDKs are ready: the next start checks the expansion files and starts the crash reporter
        Launch.await(() -> GameApp.sdkBridge.canUseLive() && GameApp.sdkBridge.isSdkReady());
        Launch.start();
        assertEquals(GameFileDownloader.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, Logs.of("HO").size());
    }
}
