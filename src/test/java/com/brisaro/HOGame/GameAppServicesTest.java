/*
 * Covers the device-side services GameApp offers the engine. These are a daily alarm and its
 * notification, settings and a stored device id, environment values and files, sound, music and
 * movie playback, touches, keys, background and foreground reports, and the battery level. The
 * controller is kept next to the activity so that tests can drive pause, stop and resume
 * themselves. Private players and the sound pool are read through ReflectionHelpers. Results bound
 * for native code come from ShadowGameApp's recorded calls and its lastData buffer. Native
 * graphics mode makes rendered text produce real pixel bytes.
 */
package com.brisaro.HOGame;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.alnovio.cooperation.container.util.FileUtils;
import com.brisaro.engine.ShadowGameApp;
import com.brisaro.host.AppHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileFilter;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameAppServicesTest {

    @Rule
    public AppHost host = new AppHost();

    private ActivityController<GameApp> controller;
    private GameApp game;

    @Before
    public void startTheGame() {
        controller = Launch.startChecked();
        game = controller.get();
    }

    @Test
    public void aDailyAlarmPostsTheNotificationAndCanBeCancelled() {
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // The two times test both branches. Say the clock reads 10:00: then 00:00 today is not
        // after now and must move to tomorrow, while 23:59 stays today. Either way the alarm
        // repeats every 86400000 ms, one day.
        for (int[] time : new int[][] {{0, 0}, {23, 59}}) {
            game.jcallback_d67a239acf4b83cf60324ab3aaa5f25a(5, time[0], time[1], "体力已满", "快来冒险吧");
            long now = ShadowSystem.currentTimeMillis(); // the device's clock, as GameApp reads it
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(now);
            at.set(Calendar.HOUR_OF_DAY, time[0]);
            at.set(Calendar.MINUTE, time[1]);
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            long expected = at.getTimeInMillis() + (at.getTimeInMillis() <= now ? 86400000L : 0);
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
            assertEquals(expected, alarm.getTriggerAtMs());
            assertEquals(86400000L, alarm.getIntervalMs());
        }
        // The saved intent is taken from the alarm's PendingIntent and handed to an AlarmReceiver
        // directly, because the scheduled alarm never fires on its own here.
        Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        new AlarmReceiver().onReceive(game, fired);
        Notification notification = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(2);
        assertEquals("体力已满", shadowOf(notification).getContentTitle().toString());
        assertEquals("快来冒险吧", shadowOf(notification).getContentText().toString());
        // The notification's channel must also be registered with the notification manager.
        assertNotNull(((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(notification.getChannelId()));
        // Cancelling with the same id 5 that scheduled the alarm leaves no alarm pending.
        game.jcallback_770d0806c1040051b653cd0dc4d21d51(5);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void settingsIdentityAndEnvironment() throws Exception {
        // Settings round-trip by key. A key never set reads as an empty string, not null.
        game.JavaCallback_SetSetting("music", "off");
        assertEquals("off", game.JavaCallback_GetSetting("music"));
        assertEquals("", game.JavaCallback_GetSetting("none"));
        game.jcallback_SetLanguage("EN");
        assertEquals("EN", game.jcallback_GetLanguage());
        SharedPreferences prefs = game.getSharedPreferences(game.getPackageName(), 0);
        ShadowGameApp.performance = 2; // the engine's current settings, kept when the game goes to the background
        ShadowGameApp.resolutionScale = 0.5f;
        // After pause and stop, the two queries return the 2 and 0.5 captured from the engine.
        controller.pause().stop();
        assertEquals(2, game.jcallback_30a5d94ab9d6bdc81e19d415ceea3579());
        assertEquals(0.5f, game.jcallback_0ab0331a3169d84f30e32587392d10d4(), 0f);

        // The device id is stable across calls and is stored in the package-named preferences
        // under GameApp.deviceIdKey.
        String deviceId = game.jcallback_71da2dd8a5dae5874b85d6eb24d6aee1();
        assertEquals(deviceId, game.jcallback_71da2dd8a5dae5874b85d6eb24d6aee1());
        assertEquals(deviceId, prefs.getString(GameApp.deviceIdKey, null));
        // This call makes a new id, which must differ from the old one and be 32 lowercase hex
        // digits.
        game.jcallback_b08742523099c5b67d6a3e20dbe8b0a8();
        String fresh = game.jcallback_71da2dd8a5dae5874b85d6eb24d6aee1();
        assertNotEquals(deviceId, fresh);
        assertTrue(fresh.matches("[0-9a-f]{32}"));
        // The combined id is the MAC address with colons removed, followed by an underscore and
        // nothing after it in this setup.
        assertEquals(GameApp.getMacAddress().replace(":", "") + "_", game.JavaCallback_GetCombinedDeviceId());

        // Expected cores are the sysfs entries cpu0 to cpu9. One digit only is matched, and the
        // count is 1 when the directory cannot be listed.
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles((FileFilter) f -> Pattern.matches("cpu[0-9]", f.getName()));
        assertEquals(cpus == null ? 1 : cpus.length, game.jcallback_3cb704227a436fcdd5659bccf26cd26b());
        // no /system/bin/cat here to read cpuinfo_max_freq: the 1 MHz default
        assertEquals(1.0f, game.jcallback_4a017d555c38fe5e71f7214c810f30af(), 0f);

        game.jcallback_1b3cb122fa68ad046a8a5e545bd6599b("SERVER", "s1");
        assertTrue(game.jcallback_5e2a8aedebae063658f4f7f01d739ecf("SERVER"));
        assertEquals("s1", game.jcallback_7a1dc19555d55e768c5fa73a5f4b3bb0("SERVER"));
        // STORAGE_ROOT is the files directory plus the package name and ends with a slash.
        assertEquals(game.getFilesDir() + "/" + game.getPackageName() + "/", game.getEnvVar("STORAGE_ROOT"));
        assertEquals(game.getPackageName(), game.getEnvVar("BASE_DIR"));
        assertEquals("1", game.getEnvVar("AppVersionCode"));
        for (String key : new String[] {"EXTERNAL_ROOT", "AppSource_DIR", "LOCAL_IP"}) {
            assertTrue(key, game.hasEnvKey(key));
        }

        assertEquals("{\"clientVersion\": \"1.0\"}", game.jcallback_69148af30eea6efab3f38245fd3eaf26());
        // The path is built by plain concatenation, so getUpdateDir must end with a separator.
        // Once the file exists it is preferred over the asset's version.
        File client = new File(game.getUpdateDir() + "json/Client.json");
        client.getParentFile().mkdirs();
        FileUtils.writeString2File(client, "{\"clientVersion\": \"2.0\"}");
        assertEquals("{\"clientVersion\": \"2.0\"}", game.jcallback_69148af30eea6efab3f38245fd3eaf26());

        // The named asset's bytes are passed to the engine unchanged.
        game.jcallback_54dde4f9bebed628f9f8cbfa11168f79("game_tip.txt");
        assertArrayEquals(game.getAssets().open("game_tip.txt").readAllBytes(), ShadowGameApp.lastData);
        // Rendering text into 64 by 32 pixels at 4 bytes each gives 8192 bytes. At least one
        // non-zero byte shows that something was drawn.
        game.jcallback_ad6515e3afb0695d14870fa7e3890ca6("Hi", "sans-serif", 20, 0xFFFFFFFF, 64, 32);
        assertEquals(64 * 32 * 4, ShadowGameApp.lastData.length);
        int lit = 0;
        for (byte b : ShadowGameApp.lastData) {
            lit += b != 0 ? 1 : 0;
        }
        assertTrue(lit > 0);

        File folder = new File(game.getFilesDir(), "old/inner");
        folder.mkdirs();
        FileUtils.writeString2File(new File(folder, "f"), "x");
        // Deletion is recursive through the nested folder and file. A second call returns false
        // because the folder is already gone.
        assertTrue(game.JavaCallback_DeleteFolder(folder.getParent()));
        assertFalse(folder.getParentFile().exists());
        assertFalse(game.JavaCallback_DeleteFolder(folder.getParent()));
    }

    @Test
    public void soundsMusicMovieTouchesKeysAndBattery() throws Exception {
        // Loading returns an id, which is then used to play the same sound path.
        int sound = game.jcallback_8c191de0a9621a8879834bbeef1d83ec("/sdcard/hit.ogg");
        game.jcallback_fe5b3986a0cde7d6d2c6baad9e516fb7(sound, false);
        SoundPool pool = ReflectionHelpers.getField(game, "soundPool");
        assertTrue(shadowOf(pool).wasPathPlayed("/sdcard/hit.ogg"));

        File media = new File(game.getFilesDir(), "media.bin");
        FileUtils.writeString2File(media, "0123456789");
        FileDescriptor fd = ParcelFileDescriptor.open(media, ParcelFileDescriptor.MODE_READ_ONLY).getFileDescriptor();
        // ShadowMediaPlayer only accepts a data source it has info for. Here the source is this
        // descriptor at offset 0 with length 10, lasting 1000 ms and prepared without delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fd, 0, 10), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Passing true leaves the song looping once it starts.
        game.jcallback_3d95795f5945ea39823022cd00952598(fd, 0, 10, true);
        Launch.idle();
        game.jcallback_abc710b7e9860d4753856be56ff26ac4();
        MediaPlayer song = ReflectionHelpers.getField(game, "songPlayer");
        assertTrue(song.isPlaying() && song.isLooping());
        game.jcallback_dc899f6d751d811af35dd6b3a4b752d7();
        assertFalse(song.isPlaying());
        // This call releases the song player and clears its field once the main thread has run.
        game.jcallback_ab8dd8ae46697adb9c944fe485bd98a6();
        Launch.idle();
        assertNull(ReflectionHelpers.getField(game, "songPlayer"));

        game.jcallback_58d21f9876735f4eb0c99d1b10d1fa6a(fd, 0, 10);
        Launch.idle();
        assertTrue(game.jcallback_a8e518a31d9107765257317850af16b3());
        SurfaceView movie = ReflectionHelpers.getField(game, "movieSurfaceView");
        // The fake surface holder never creates a surface by itself, so each callback is told by
        // hand. The movie player is built and started only after that.
        for (SurfaceHolder.Callback callback : shadowOf(movie).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(movie.getHolder());
        }
        Launch.await(() -> ReflectionHelpers.getField(game, "moviePlayer") != null
                && ((MediaPlayer) ReflectionHelpers.getField(game, "moviePlayer")).isPlaying());
        // Back on key-up ends the movie, removes its surface view and reports one native call.
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        Launch.idle();
        assertFalse(game.jcallback_a8e518a31d9107765257317850af16b3());
        assertNull(movie.getParent());
        assertEquals(1, ShadowGameApp.callsTo("ncallback_aa72e47328810372f8cee3a40a8e2842").size());

        // The down event reaches the engine as action 0 with x 30, y 40 and event time 120. The
        // down time of 100 is not passed on.
        assertTrue(game.onTouchEvent(MotionEvent.obtain(100, 120, MotionEvent.ACTION_DOWN, 30, 40, 0)));
        assertEquals(List.of("ncallback_f6312d34d810a93c4f85e848f9745024(0, 30, 40, 0, 120)"),
                ShadowGameApp.callsTo("ncallback_f6312d34d810a93c4f85e848f9745024"));
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH)));

        // The start in setup already reported entering the foreground, so the count is taken first
        // and must grow by exactly one.
        int fronts = ShadowGameApp.callsTo("NativeCallback_onEnterFront").size();
        controller.pause().resume();
        assertEquals(List.of("NativeCallback_onEnterBack()"), ShadowGameApp.callsTo("NativeCallback_onEnterBack"));
        assertEquals(fronts + 1, ShadowGameApp.callsTo("NativeCallback_onEnterFront").size());

        // The receiver registered in onCreate reads level over scale, so 40 of 50 gives 0.8.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 50));
        Launch.idle();
        assertEquals(0.8f, game.JavaCallback_GetBatteryPercent(), 0f);
    }
}
