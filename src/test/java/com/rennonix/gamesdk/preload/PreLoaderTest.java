/*
 * Drives PreLoader's singleton through one full cycle. A load with no pre.apk under the root
 * directory throws. A load after pre.apk is placed in a numbered version directory answers the
 * callback with success and initialises the pre core in that directory. Release then passes on the
 * latest orientation, uninitialises, replaces the PreLoader and TTSDKSpace singletons and clears
 * the old loader's game id and cp id.
 */
package com.rennonix.gamesdk.preload;

import android.app.Activity;
import android.app.Application;

import com.alnovio.cooperation.container.util.FileUtils;
import com.brisaro.Logs;
import com.brisaro.host.AppHost;
import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.TTSDKSpace;
import com.rennonix.gamesdk.outer.model.GameParamInfo;
import com.rennonix.gamesdk.outer.model.RootDir;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreLoaderTest {

    @Rule
    public AppHost host = new AppHost();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<String>();

    /**
     * Always loads with the flag true and orientation 2, and stores each callback answer as "code
     * msg", so success reads "0 init success".
     */
    private void load(PreLoader loader, GameParamInfo info) {
        loader.loadPreCore(app, true, info, 2, new IOperateCallback() {
            @Override
            public void onCallback(int code, String msg) {
                answers.add(code + " " + msg);
            }
        }, Robolectric.buildActivity(Activity.class).get());
    }

    @Test
    public void thePreCoreLoadsFromTheNewestVersionServesAndIsReleased() {
        GameParamInfo info = new GameParamInfo();
        info.setGameId(1001);
        info.setCpId("cp-7");
        PreLoader loader = PreLoader.getInstance();
        assertEquals("", loader.getSession());
        assertEquals(0, loader.getUid());
        try {
            load(loader, info);
            fail();
        } catch (RuntimeException expected) {
            // Nothing has been written under RootDir yet, so the load throws instead of answering
            // the callback, which leaves answers empty for the assert below.
            assertEquals("cannot load pre pre.apk no exists", expected.getMessage());
        }

        File root = RootDir.getInstance(app);
        // Directory 3 gets no pre.apk and directory 12 gets one, and the asserts expect the pre
        // core from 12.
        new File(root, "3").mkdirs();
        File preApk = new File(root, "12/pre.apk");
        preApk.getParentFile().mkdirs();
        FileUtils.writeString2File(preApk, "placeholder: the pre core's classes are its stand-in on the class path");
        load(loader, info);
        assertEquals(List.of("0 init success"), answers);
        assertEquals(List.of("attach " + preApk.getParent(), "init in " + preApk.getParent() + ", gameId=1001, orientation=2"),
                Logs.of("PreCore"));
        assertEquals(1001, loader.getGameId());
        assertEquals("cp-7", loader.getCpId());
        loader.setOrientation(1);

        TTSDKSpace space = TTSDKSpace.getInstance(app);
        loader.release();
        // subList(2, 4) skips the attach and init lines, and the orientation set after the load
        // shows up only here, just before uninit.
        assertEquals(List.of("updateOrientation 1", "uninit"), Logs.of("PreCore").subList(2, 4));
        assertNotSame(space, TTSDKSpace.getInstance(app));
        assertNotSame(loader, PreLoader.getInstance());
        assertEquals("", loader.getCpId());
        assertEquals(0, loader.getGameId());
    }

}
