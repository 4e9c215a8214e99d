package com.alnovio.cooperation.container;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.alnovio.cooperation.container.exception.SDKException;
import com.alnovio.cooperationyoda.container.bean.GameInfo;
import com.alnovio.cooperationyoda.container.bean.PayInfo;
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
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTSDKV2Test {

    @Rule
    public AppHost host = new AppHost();

    private final List<String> answers = new ArrayList<String>();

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
            TTSDKV2.getInstance().prepare(new ContextWrapper(RuntimeEnvironment.getApplication()));
            fail();
        } catch (SDKException expected) {
            assertEquals("must call sdk prepare in application", expected.getMessage());
        }
    }

    @Test
    public void callsReachTheChannelSdkAndItsAnswersComeBack() {
        TTSDKV2 sdk = TTSDKV2.getInstance();
        sdk.prepare(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        GameInfo gameInfo = new GameInfo();
        gameInfo.setGameId("1001");

        sdk.setLogoutListener(recorder("logout"));
        sdk.init(activity, gameInfo, false, TTSDKV2.ORIENTATION_LANDSCAPE, recorder("init"));
        shadowOf(Looper.getMainLooper()).idle();
        sdk.init(activity, gameInfo, false, TTSDKV2.ORIENTATION_LANDSCAPE, recorder("init"));
        assertEquals("1001", sdk.getGameId());

        sdk.login(activity, "landscape", recorder("login"));
        assertTrue(sdk.isLogin());
        assertEquals("guest_" + sdk.getUid(), sdk.getAccountName());
        assertEquals("sptt2", sdk.getChnlName());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sdk.getCpId());
        assertTrue(sdk.getSession().length() > 0);
        PayInfo payInfo = new PayInfo();
        payInfo.setCpTradeNo("order-1");
        sdk.pay(activity, payInfo, recorder("pay"));
        sdk.logout(activity);
        assertFalse(sdk.isLogin());
        sdk.uninit(activity, recorder("uninit"));
        sdk.init(activity, gameInfo, false, TTSDKV2.ORIENTATION_LANDSCAPE, recorder("init"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("init 0 init success", "init 0 already init", "login 0 login success",
                "pay -1 unpaid", "logout 0 logout success", "uninit 0 uninit success", "init 0 init success"), answers);

        sdk.submitGameRoleInfo(activity, "r1", 12, "Hero", "0", "s1", 0, 0, 1500000000L, "guild");
        sdk.submitExtendData(activity, Collections.singletonMap("action", "x"));
        sdk.showFloatView(activity);
        sdk.hideFloatView(activity);
        sdk.onCreate(activity);
        sdk.onStart(activity);
        sdk.onRestart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onDestroy(activity);
        sdk.onNewIntent(new Intent("x"));
        sdk.onActivityResult(activity, 1, 2, null);
        sdk.onRequestPermissionsResult(activity, 3, new String[0], new int[0]);
        List<String> log = Logs.of("ChannelSDK");
        assertTrue(log.contains("submitGameRoleInfo role=r1, level=12, name=Hero, server=s1, created=1500000000, party=guild"));
        assertTrue(log.contains("submitExtendData {action=x}"));
        assertTrue(log.containsAll(List.of("showFloatView", "hideFloatView", "onCreate", "onStart", "onRestart",
                "onResume", "onPause", "onStop", "onDestroy", "onActivityResult 1 2", "onRequestPermissionsResult 3")));
    }
}
