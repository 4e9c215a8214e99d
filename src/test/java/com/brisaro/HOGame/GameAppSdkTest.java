/*
 * Checks how GameApp wires the channel SDK, analytics and crash reporting. It covers what onCreate
 * sets up, sign-in and sign-out results sent back to the engine, both payment entry points, role
 * data, leaving through the SDK, live video sign-in, and requests that go to the SDK's extension
 * call. Each test starts a fresh activity, calls engine-facing methods and runs Launch.idle. It
 * then reads the per-tag text logs from Logs.of or the recorded native calls from
 * ShadowGameApp.callsTo. GameApp.sdkBridge is the static SdkManager instance, so tests that need
 * live video await its canUseLive first.
 */
package com.brisaro.HOGame;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.alnovio.cooperation.container.TTSDKV2;
import com.brisaro.ExitTrap;
import com.brisaro.Logs;
import com.brisaro.engine.ShadowGameApp;
import com.brisaro.host.AppHost;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameAppSdkTest {

    @Rule
    public AppHost host = new AppHost();

    private GameApp game;


    @Before
    public void startTheGame() {
        game = Launch.startChecked().get();
    }

    @Test
    public void onCreateRunsToItsEnd() throws Exception {
        // The analytics log must show the configured app key and channel sptt2, which proves
        // onCreate reached that part of its setup.
        assertTrue(Logs.of("Umeng").contains("startWithConfigure appKey=local-umeng-app-key, channel=sptt2, scenario=E_UM_GAME"));
        assertTrue(Logs.of("DataEye").contains("initConfig appId=YOUR_DATAEYE_APP_ID, channel=sptt2"));
        assertSame(SdkManager.getInstance(), GameApp.sdkBridge);
        assertTrue(GameApp.sdkBridge.isSdkReady());
        assertTrue(Logs.of("ChannelSDK").contains("onCreate"));
        // A receiver may register several actions, so every action of every registered filter is
        // gathered before the set is checked in any order.
        List<String> actions = new ArrayList<String>();
        for (ShadowApplication.Wrapper wrapper : shadowOf((Application) RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            wrapper.getIntentFilter().actionsIterator().forEachRemaining(actions::add);
        }
        assertTrue(actions.containsAll(List.of(Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT)));
        assertNotNull(HttpUtil.httpClient);
        // A snapshot of the engine tick count, awaited until it grows, shows that the loop started
        // by onCreate keeps running. It is final so the lambda can capture it.
        final int ticks = ShadowGameApp.ticks;
        Launch.await(() -> ShadowGameApp.ticks > ticks);
    }

    @Test
    public void signingInGivesTheEngineTheAccountChannelAndDevice() {
        game.jcallback_c3ace853eeaa17a2e343f63bf7dd19a1();
        Launch.idle();
        // Only the start of the result is checked. It is the guest name built from the SDK uid,
        // then the uid, then an empty field. The whole string serves as the failure message.
        String login = ShadowGameApp.callsTo("NativeCallback_1SdkLoginResult").get(0);
        String uid = TTSDKV2.getInstance().getUid();
        assertTrue(login, login.startsWith("NativeCallback_1SdkLoginResult(guest_" + uid + ", " + uid + ", , "));
        assertEquals(List.of("ncallback_getChnlName(sptt2)"), ShadowGameApp.callsTo("ncallback_getChnlName"));
        assertEquals(1, ShadowGameApp.callsTo("ncallback_UpdateTTDeviceID").size());
        // Advance login with 1 signs in again and yields a second login result.
        game.JavaCallback_SPAdvanceLogin(1);
        Launch.idle();
        assertEquals(2, ShadowGameApp.callsTo("NativeCallback_1SdkLoginResult").size());
    }

    @Test
    public void signingOutTellsTheEngineAndSwitchingSignsInAgain() {
        game.JavaCallback_SPLogout();
        Launch.idle();
        assertEquals(1, ShadowGameApp.callsTo("NativeCallback_SPLogoutResult").size());
        // Switching the account first reports a logout, then signs in, giving the second logout
        // result and the first login result.
        game.JavaCallback_SwitchAccount();
        Launch.idle();
        assertEquals(2, ShadowGameApp.callsTo("NativeCallback_SPLogoutResult").size());
        assertEquals(1, ShadowGameApp.callsTo("NativeCallback_1SdkLoginResult").size());
    }

    @Test
    public void bothPayFormsReachTheSdkAndTheEngineHearsUnpaid() {
        // In the long form, the fee string "6" is logged as 6.0, so it is parsed as a number, and
        // the role comes from the r1 argument. The short form carries no role, so it logs
        // role=null. Both report -1 to the engine.
        game.JavaCallback_SPPay("o1", "6", "Gems", "p1", "app", "user", "sp", "http://cb", "60 gems", "0", "1",
                "12", "guild", "Hero", "r1", "S1", "sp-p1", "3", "1500000000");
        game.JavaCallback_SPPay1SdkExtend("o2", "30", "Card", "p2", "app", "user", "sp", "http://cb");
        Launch.idle();
        assertTrue(Logs.of("ChannelSDK").containsAll(List.of("pay order=o1, fee=6.0, subject=Gems, role=r1",
                "pay order=o2, fee=30.0, subject=Card, role=null")));
        assertEquals(List.of("NativeCallback_SPPayResult(-1)", "NativeCallback_SPPayResult(-1)"),
                ShadowGameApp.callsTo("NativeCallback_SPPayResult"));
    }

    @Test
    public void roleDataReachesTheSdkAndTheAnalytics() throws Exception {
        // The activity is started again after live video is ready, so that this start brings up
        // the crash reporter whose user id is checked below.
        Launch.await(() -> GameApp.sdkBridge.canUseLive());
        game = Launch.start().get();
        game.JavaCallback_SetAvatarAttribute("u1", "r1", "Hero", "12", "S1", 3, "Guild", "1500000000");
        // The level update has no guild argument, so its SDK entry ends with an empty party.
        game.jcallback_updateLevel("u1", "r1", "Hero", "13", "S1", 3, "1500000000");
        Launch.idle();
        assertTrue(Logs.of("ChannelSDK").containsAll(List.of(
                "submitGameRoleInfo role=r1, level=12, name=Hero, server=S1, created=1500000000, party=Guild",
                "submitGameRoleInfo role=r1, level=13, name=Hero, server=S1, created=1500000000, party=")));
        // The analytics logs take the server 3 and level 12 from the attribute call only.
        assertTrue(Logs.of("DataEye").containsAll(List.of("setGameServer 3", "setLevel 12")));
        assertTrue(Logs.of("Umeng").contains("setPlayerLevel 12"));
        assertEquals("r1", CrashReport.getUserId());
        // a role with no level or creation time yet still reaches the SDK
        game.JavaCallback_SetAvatarAttribute("u1", "r2", "New", "", "S1", 3, "", "");
        Launch.idle();
        assertTrue(Logs.of("ChannelSDK").contains("submitGameRoleInfo role=r2, level=0, name=New, server=S1, created=0, party="));
    }

    @Test
    public void theBackKeyAndQuitLeaveThroughTheSdk() {
        // The back key goes straight to the exit path. The last SDK log line is uninit.
        ExitTrap.expectExit(() -> game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        List<String> sdk = Logs.of("ChannelSDK");
        assertEquals("uninit", sdk.get(sdk.size() - 1));
        // Quitting posts its work, so idling has to happen inside expectExit. After this there are
        // two uninit lines in total.
        ExitTrap.expectExit(() -> {
            game.JavaCallback_QuitGame();
            Launch.idle();
        });
        assertEquals(2, Logs.of("ChannelSDK").stream().filter("uninit"::equals).count());
    }

    @Test
    public void liveVideoSignsInWithTheRoleAndOpensTheWindow() throws Exception {
        Launch.await(() -> GameApp.sdkBridge.canUseLive());
        // Signing in first gives the SDK a session. Live video then logs in with the user as guid,
        // the role as openId and that session as token, and finally creates its window.
        game.jcallback_c3ace853eeaa17a2e343f63bf7dd19a1();
        game.JavaCallback_ShowLiveVideo("u1", "r1", "Hero", "S1", "3", "c1", "channel");
        Launch.idle();
        List<String> core = Logs.of("YodaCore");
        assertEquals("login guid=u1, openId=r1, token=" + TTSDKV2.getInstance().getSession(), core.get(core.size() - 2));
        assertEquals("createWindow inflater=PluginLayoutInflater", core.get(core.size() - 1));
    }

    @Test
    public void requestsWithoutAnSdkCallGoToTheExtensionPoint() {
        game.jcallback_CustomCommand("share", "a", "b");
        game.JavaCallback_ShareScreenShot();
        game.CallJava_SPFaceBookShareGame();
        game.CallJava_SPFaceBookInviteFriend();
        game.CallJava_SPFaceBookLikeGame();
        game.jcallback_SetLanguage("EN");
        game.jcallback_cfbef6d7207cec1c0392cabf91a97a71("name", 0, 0, 100, 20, false, 0, 10, "", false, 7);
        Launch.idle();
        // Answering the input box opened with id 7 adds the textInput entry, which makes seven
        // extension lines from seven requests.
        game.jcallback_3707d28217c4cf0c3ed19593de4e15b0(false);
        Launch.idle();
        List<String> extended = new ArrayList<String>();
        for (String line : Logs.of("ChannelSDK")) {
            if (line.startsWith("submitExtendData")) {
                extended.add(line);
            }
        }
        assertEquals(7, extended.size());
        String[][] expected = {{"action=customCommand", "command=share", "arg1=a", "arg2=b"}, {"action=shareScreenShot"},
                {"action=facebookShareGame"}, {"action=facebookInviteFriend"}, {"action=facebookLikeGame"},
                {"action=setLanguage", "language=EN"}, {"action=textInput", "text=name", "inputId=7"}};
        for (String[] pairs : expected) {
            // Splitting each line on runs of braces, commas and spaces leaves its key=value
            // tokens. Each expected group must then match exactly one line, in any field order.
            assertEquals(1, extended.stream().filter(line -> List.of(line.split("[{}, ]+")).containsAll(List.of(pairs))).count());
        }
    }

    @Test
    public void analyticsReachTheStandIns() {
        // The event and the login reach the analytics logs. Their onResume lines come from the
        // activity start in the test setup.
        game.JavaCallback_UMengTriggerEvent("level_up");
        game.JavaCallback_OnLogin("acc", "name", "r1", "S1");
        Launch.idle();
        assertTrue(Logs.of("Umeng").contains("onEvent level_up"));
        assertTrue(Logs.of("DataEye").contains("login account=acc, server=S1"));
        assertTrue(Logs.of("Umeng").contains("onResume"));
        assertTrue(Logs.of("DataEye").contains("onResume"));
    }
}
