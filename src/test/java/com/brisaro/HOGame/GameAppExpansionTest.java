/*
 * Drives GameApp's start-up check for expansion files: when the expected files are present the
 * game frame is built at once, otherwise GameApp starts GameFileDownloader and shows a dashboard
 * that follows the service's reports. Tests create the files on disk, start the activity through
 * the Launch helper, run the service by hand and send service reports through a proxy on the
 * game's messenger, idling the looper after each so the screen updates. The exit view, the
 * cellular prompt and the pause button are checked for each state.
 */
package com.brisaro.HOGame;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnovio.cooperation.container.util.FileUtils;
import com.brisaro.ExitTrap;
import com.brisaro.host.AppHost;
import com.brisaro.htgamezf.tt.R;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameAppExpansionTest {

    /**
     * Main expansion file for version 1, following the main.<version>.<package>.obb naming.
     */
    private static final String MAIN = "main.1.com.brisaro.htgamezf.tt.obb";

    @Rule
    public AppHost host = new AppHost();

    private GameApp game;

    /**
     * Writes size bytes of 'x' where the downloader library expects the file, so its length can
     * match the expected size.
     */
    private static File expansionFile(String name, int size) {
        File file = new File(Helpers.generateSaveFileName(RuntimeEnvironment.getApplication(), name));
        file.getParentFile().mkdirs();
        FileUtils.writeString2File(file, "x".repeat(size));
        return file;
    }

    /** GameApp, started from the launcher in a process with no download yet. */
    private void startFromTheLauncher() {
        // The static count survives from test to test in one process; zero makes GameApp behave as
        // if no download were running.
        ReflectionHelpers.setStaticField(GameApp.class, "activeDownloadCount", 0);
        game = Launch.start().get();
    }

    private View view(int id) {
        return game.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /** The device starts the service that GameApp asked for. */
    private void runTheService() {
        // The shadow only records the started service, so the test calls onStartCommand itself and
        // idles to deliver the service's replies.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GameFileDownloader.class.getName(), started.getComponent().getClassName());
        Launch.downloader.onStartCommand(started, 0, 1);
        Launch.idle();
    }

    @Test
    public void withAllFilesPresentTheGameStarts() {
        // The expected size of 10 bytes matches the file made just below, so no service is
        // started.
        Launch.expansionFilesChecked(MAIN, 10L);
        File main = expansionFile(MAIN, 10);
        startFromTheLauncher();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNotNull(game.rootFrame);
        assertEquals(main.getPath(), game.jcallback_fd87b8b376e82524236fae2ccc8f24e4());
    }

    @Test
    public void aFreshInstallStartsTheDownloadWhoseLicenceIsRefused() {
        Launch.network(ConnectivityManager.TYPE_WIFI, true);
        // a Wi-Fi tablet: no mobile network at all
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        startFromTheLauncher();
        assertTrue(visible(R.id.downloaderDashboard));
        runTheService();
        // After the service runs, the dashboard is hidden, the pause button shows its resume label
        // and the game frame is not built.
        assertFalse(visible(R.id.downloaderDashboard));
        assertFalse(visible(R.id.approveCellular));
        assertEquals("继续", ((Button) view(R.id.pauseButton)).getText().toString());
        assertNull(game.rootFrame);
    }

    @Test
    public void theScreenFollowsTheServicesReportsAndButtons() {
        Launch.expansionFilesChecked(MAIN, 10L, "patch.1.com.brisaro.htgamezf.tt.obb", 20L);
        File old = expansionFile("main.0.com.brisaro.htgamezf.tt.obb", 3);
        startFromTheLauncher();
        // The proxy delivers reports to the game's stub messenger as the service would.
        IDownloaderClient service = DownloaderClientMarshaller.CreateProxy(
                ((IStub) ReflectionHelpers.getField(game, "downloaderStub")).getMessenger());
        Button pause = (Button) view(R.id.pauseButton);

        service.onDownloadStateChanged(IDownloaderClient.STATE_CONNECTING);
        service.onDownloadStateChanged(4);
        // 4 MiB total, 1 MiB done, 65000 ms left; the bar uses both shifted right by 8 (16384 and
        // 4096), 1 of 4 gives 25%, 65000 ms shows as 01:05, and 2.048 bytes per ms times 1000/1024
        // shows as 2.00 KB/s.
        service.onDownloadProgress(new DownloadProgressInfo(4 << 20, 1 << 20, 65000, 2.048f));
        Launch.idle();
        ProgressBar bar = (ProgressBar) view(R.id.progressBar);
        assertEquals(java.util.List.of(4 << 12, 1 << 12), java.util.List.of(bar.getMax(), bar.getProgress()));
        assertEquals("25%", text(R.id.progressAsPercentage));
        assertEquals("1.00MB / 4.00MB", text(R.id.progressAsFraction));
        assertEquals("2.00 KB/s", text(R.id.progressAverageSpeed));
        assertEquals("剩余时间：01:05", text(R.id.progressTimeRemaining));

        // paused by the player: the service confirms, the button offers to go on, which asks again
        pause.performClick();
        Launch.idle();
        assertEquals("继续", pause.getText().toString());
        // The second click asks to resume, but without Wi-Fi the service waits for leave to use
        // cellular, so the label stays and the prompt replaces the dashboard.
        pause.performClick();
        Launch.idle();
        assertEquals("继续", pause.getText().toString()); // no wifi: the service waits for leave to use cellular
        assertTrue(visible(R.id.approveCellular));
        assertFalse(visible(R.id.downloaderDashboard));
        view(R.id.resumeOverCellular).performClick();
        Launch.idle();
        assertFalse(visible(R.id.approveCellular)); // it went on over cellular: the licence is refused
        // The settings button opens the system Wi-Fi settings screen.
        view(R.id.wifiSettingsButton).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());

        // Each of these reports shows the exit view, each with its own message.
        service.onDownloadStateChanged(10);
        Launch.idle();
        assertTrue(visible(R.id.exitLayout));
        assertEquals("Wi-Fi 已关闭，请打开 Wi-Fi 后重新启动游戏", text(R.id.exitMessage));
        service.onDownloadStateChanged(17);
        Launch.idle();
        assertEquals("存储空间不足，请清理后重新启动游戏", text(R.id.exitMessage));
        // The exit button ends the process with status 0, which ExitTrap catches.
        ExitTrap.expectExit(() -> view(R.id.exitButton).performClick());

        // After this report the stale main.0 file has been removed and the game frame is built.
        service.onDownloadStateChanged(5);
        Launch.idle();
        assertFalse(old.exists());
        assertNotNull(game.rootFrame);
    }

    @Test
    public void withoutRoomTheExitViewTellsThePlayer() {
        // 1 << 50 bytes (about a pebibyte) exceeds any free space, so the storage message shows
        // and no dashboard does.
        Launch.expansionFilesChecked(MAIN, 1L << 50);
        startFromTheLauncher();
        assertTrue(visible(R.id.exitLayout));
        assertEquals("存储空间不足，请清理后重新启动游戏", text(R.id.exitMessage));
        assertFalse(visible(R.id.downloaderDashboard));
    }

    @Test
    public void withoutNetworkTheFolderIsScannedAndTheGameStarts() {
        // With no network at all GameApp takes the main. and patch. files found in the folder,
        // whatever their version, instead of downloading.
        Launch.network(ConnectivityManager.TYPE_WIFI, false);
        Launch.network(ConnectivityManager.TYPE_MOBILE, false);
        Launch.expansionFilesChecked(MAIN, 10L);
        File main = expansionFile("main.7.obb", 1);
        File patch = expansionFile("patch.7.obb", 1);
        startFromTheLauncher();
        assertNotNull(game.rootFrame);
        assertEquals(main.getPath(), game.jcallback_fd87b8b376e82524236fae2ccc8f24e4());
        assertEquals(patch.getPath(), game.jcallback_4b249667b0cfe9f847f07c24ba3bd728());
    }
}
