/*
 * Checks that TTSDKV2 holds init and login made right after prepare, while its plugin is still
 * loading, and runs them in call order once the plugin is ready. Each result reaches the
 * SdkCallback as "code result", and the plugin's calls are read from the HappyCore log.
 */
package com.alnovio.cooperationyoda.container;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.brisaro.Logs;
import com.brisaro.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YodaContainerTest {

    @Rule
    public AppHost host = new AppHost();

    @Test
    public void callsBeforePrepareFinishesWaitAndRunInOrder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        final List<String> answers = new ArrayList<String>();
        SdkCallback<String> recorder = new SdkCallback<String>() {
            @Override
            protected boolean onResult(int code, String result) {
                // Records each answer as "code result", so the order of init and login answers can
                // be compared.
                answers.add(code + " " + result);
                return false;
            }
        };
        TTSDKV2 sdk = TTSDKV2.getInstance();
        sdk.prepare(RuntimeEnvironment.getApplication());
        sdk.init(activity, null, false, TTSDKV2.ORIENTATION_PORTRAIT, recorder);
        sdk.login(activity, recorder);
        // Nothing has reached the plugin yet: the calls are held, not run.
        assertTrue(Logs.of("HappyCore").isEmpty());

        // Polls at most 100 times, 50 ms apart (about five seconds), idling the main looper each
        // time so posted work runs.
        for (int i = 0; i < 100 && Logs.of("HappyCore").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("prepare", "init gameId=null"), Logs.of("HappyCore").subList(0, 2));
        assertTrue(Logs.of("HappyCore").get(2).startsWith("login guest uid="));
        sdk.logout(activity);
        // Once the plugin is ready, logout is logged with no further idling.
        assertEquals("logout", Logs.of("HappyCore").get(3));
        assertEquals(List.of("0 init success", "0 login success"), answers);
    }
}
