/*
 * Tests Logger's two outputs and its crash handling. Lines logged after prepare but before init
 * are cached and written to the file first once init names a directory. Write and print levels
 * filter the file and the Android log separately. close writes what was sent and ends the log
 * thread. Uncaught exceptions are logged by SDKExceptionHandler and then passed on to the handler
 * installed before it.
 */
package com.alnovio.cooperation.container.util.log;

import android.app.Application;
import android.os.Handler;

import com.alnovio.cooperation.internal.SDKExceptionHandler;
import com.alnovio.cooperationyoda.internal.CrashHandler;
import com.brisaro.Logs;
import com.brisaro.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    @Rule
    public AppHost host = new AppHost();

    private final Application app = RuntimeEnvironment.getApplication();


    @Test
    public void theLogFileHoldsTheCachedLinesThenTheNewOnesAtTheirLevels() throws Exception {
        Logger.prepare(app);
        // Logged before init, so this line can only reach the file through the cache.
        Logger.d("Early", "before init");
        // Verbose is expected in the printed log only, never in the file.
        Logger.v("Early", "verbose");
        File dir = new File(app.getFilesDir(), "logs");
        Logger.init(dir);
        Logger.i("Late", "after init");
        // From here WARN and above go to the file and only ERROR is printed, so "a warning" is
        // written but not printed.
        Logger.setWriteLevel(Logger.LogLevel.WARN);
        Logger.setPrintLevel(Logger.LogLevel.ERROR);
        try {
            Logger.w("Late", "a warning");
            Logger.e("Late", "an error");
        } finally {
            // The levels are static, so they are restored for later tests even if logging throws.
            Logger.setWriteLevel(Logger.LogLevel.DEBUG);
            Logger.setPrintLevel(Logger.LogLevel.VERBOSE);
        }
        File log = dir.listFiles()[0];
        String text = "";
        // Writing happens on the log thread, so the test polls up to 100 times 20 ms, about 2 s,
        // until the last line appears.
        for (int i = 0; i < 100 && !text.contains("an error"); i++) {
            Thread.sleep(20);
            text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        }
        // File lines have the form "[LEVEL]: tag: message". Their order shows that the cached line
        // precedes the lines logged after init.
        int early = text.indexOf("[DEBUG]: Early: before init\n");
        int late = text.indexOf("[INFO]: Late: after init\n");
        int warning = text.indexOf("[WARN]: Late: a warning\n");
        assertTrue(text, early >= 0 && early < late && late < warning);
        assertTrue(text.contains("[ERROR]: Late: an error\n"));
        assertFalse(text.contains("verbose"));
        assertTrue(Logs.of("Early").contains("verbose"));
        assertFalse(Logs.of("Late").contains("a warning"));
        assertTrue(Logs.of("Late").contains("an error"));

        // closed: what was sent is written and the log thread ends; a new prepare logs again
        Logger.d("Late", "the last line");
        // The looper thread of the static handler does the writing; it is read before close so the
        // test can join it.
        Thread logThread = ReflectionHelpers.<Handler>getStaticField(Logger.class, "handler").getLooper().getThread();
        Logger.close();
        logThread.join(5000);
        assertFalse(logThread.isAlive());
        // The line sent just before close is in the file, so close does not drop pending writes.
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("[DEBUG]: Late: the last line\n"));
        // prepare after close gives a working Logger again.
        Logger.prepare(app);
        Logger.d("Reopened", "logging");
        assertTrue(Logs.of("Reopened").contains("logging"));
    }

    @Test
    public void uncaughtExceptionsAreLoggedThenHandedOn() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handed = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handed.add(ex);
            }
        });
        try {
            Logger.prepare(app);
            new SDKExceptionHandler();
            CrashHandler.getInstance().init(app);
            RuntimeException boom = new RuntimeException("boom");
            // Calling the installed default handler directly simulates a crash on a thread named
            // game.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("game"), boom);
            // The exception reaches the handler the test installed exactly once, after
            // SDKExceptionHandler and CrashHandler were set up.
            assertEquals(List.of(boom), handed);
            // Two lines are logged under the SDKExceptionHandler tag, one naming the thread and
            // the exception.
            assertEquals(2, Logs.of("SDKExceptionHandler").size());
            assertTrue(Logs.of("SDKExceptionHandler").contains("uncaught exception in game: java.lang.RuntimeException: boom"));
        } finally {
            // The default handler is process-wide, so it is put back for other tests.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
