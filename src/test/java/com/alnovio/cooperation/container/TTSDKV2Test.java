/*
 * Runs TTSDKV2 under Robolectric with the AppHost rule. Prepare must receive the Application
 * itself. Init answers once and then reports "already init" until uninit. Login and logout toggle
 * isLogin. Float view and permission calls show up in the ChannelSDK log.
 */
package com.alnovio.cooperation.container;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;

import com.alnovio.cooperation.container.exception.SDKException;
import com.alnovio.cooperationyoda.container.bean.GameInfo;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTSDKV2Test {

    @Rule
    public AppHost host = new AppHost();

    private final List<String> answers = new ArrayList<String>();

    /**
     * Each callback appends "name code message" to answers, so the test can check the exact order
     * and text of every reply.
     */
    private SdkCallback<String> recorder(final String name) {
        return new SdkCallback<String>() {
            @Override
            protected boolean onResult(int code, String message) {
                answers.add(name + " " + code + " " + message);
                return false;
            }
        };
    }


    @Test
    public void prepareIsRefusedOutsideAnApplication() {
        try {
            // A ContextWrapper around the Application is not the Application, so prepare throws
            // SDKException with the message checked below.
            TTSDKV2.getInstance().prepare(new ContextWrapper(RuntimeEnvironment.getApplication()));
            fail();
        } catch (SDKException expected) {
            assertEquals("must call sdk prepare in application", expected.getMessage());
        }
    }

    @Test
    public void initAnswersOnceUntilUninitAndWhatTheGameNeverCallsReachesTheChannelSdk() {
        TTSDKV2 sdk = TTSDKV2.getInstance();
        sdk.prepare(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        GameInfo gameInfo = new GameInfo();
        gameInfo.setGameId("1001");

        sdk.setLogoutListener(recorder("logout"));
        sdk.init(activity, gameInfo, false, TTSDKV2.ORIENTATION_LANDSCAPE, recorder("init"));
        // A second init before uninit still answers code 0, but with "already init" instead of
        // running init again.
        sdk.init(activity, gameInfo, false, TTSDKV2.ORIENTATION_LANDSCAPE, recorder("init"));
        assertEquals("1001", sdk.getGameId());
        sdk.login(activity, "landscape", recorder("login"));
        assertTrue(sdk.isLogin());
        sdk.logout(activity);
        assertFalse(sdk.isLogin());
        sdk.uninit(activity, recorder("uninit"));
        // After uninit, init runs in full again and answers "init success".
        sdk.init(activity, gameInfo, false, TTSDKV2.ORIENTATION_LANDSCAPE, recorder("init"));
        assertEquals(List.of("init 0 init success", "init 0 already init", "login 0 login success",
                "logout 0 logout success", "uninit 0 uninit success", "init 0 init success"), answers);

        sdk.showFloatView(activity);
        sdk.hideFloatView(activity);
        sdk.onRequestPermissionsResult(activity, 3, new String[0], new int[0]);
        // The game never handles these three calls itself; they are expected in the ChannelSDK log
        // by method name, with the request code 3 for permissions.
        assertTrue(Logs.of("ChannelSDK").containsAll(List.of("showFloatView", "hideFloatView", "onRequestPermissionsResult 3")));
    }
}
