/*
 * Runs one GameApp activity through its whole Android lifecycle under Robolectric. It checks that
 * each callback is echoed, in order, to the channel SDK log, and that live-video readiness decides
 * whether the crash reporter starts. The first start, with the SDK ready and an expansion file
 * primed through Launch, starts GameFileDownloader and logs the disabled crash-reporter line.
 * After awaiting canUseLive on the static sdkBridge, a second start adds no further HO log line.
 */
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameAppLifecycleTest {

    @Rule
    public AppHost host = new AppHost();

    @Test
    public void theLifecycleReachesTheSdkAndLiveVideoDecidesTheCrashReporter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launch.expansionFilesChecked("main.1.com.brisaro.htgamezf.tt.obb", 100L);
        // the first start of the process: the channel SDK is ready, so the expansion files are
        // checked; live video is not ready yet
        final ActivityController<GameApp> controller = Launch.start();
        assertEquals(GameFileDownloader.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(List.of("disabled ingame bugly"), Logs.of("HO"));

        controller.pause().stop().restart().resume().newIntent(new Intent("game.NEW"));
        controller.get().onActivityResult(5, 6, null);
        // Destroying is expected to end in the game's exit path, so the whole pause-stop-destroy
        // chain runs inside ExitTrap.expectExit.
        ExitTrap.expectExit(() -> controller.pause().stop().destroy());
        List<String> sdk = Logs.of("ChannelSDK");
        // The sublist begins just after the first onResume, which belongs to the initial start, so
        // only the callbacks driven above are compared. The later onResume in the expected list is
        // the one that follows restart.
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent Intent { act=game.NEW }",
                "onActivityResult 5 6", "onPause", "onStop", "onDestroy"), sdk.subList(sdk.indexOf("onResume") + 1, sdk.size()));

        // now live video is ready: the next start starts the crash reporter
        Launch.await(() -> GameApp.sdkBridge.canUseLive());
        Launch.start();
        assertEquals(1, Logs.of("HO").size());
    }
}
