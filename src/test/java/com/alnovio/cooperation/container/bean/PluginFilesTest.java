/*
 * Checks the on-disk plugin bookkeeping. PluginRepositories keeps SDK and core versions apart
 * across a new prepare. PluginDir lays out per-version folders under tt_plugins and deletes them.
 * PluginConfig parses and compares JSON configs. VersionManager follows the current version
 * through updates and rollbacks.
 */
package com.alnovio.cooperation.container.bean;

import android.app.Application;
import android.content.Context;

import com.alnovio.cooperation.internal.VersionManager;
import com.brisaro.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.StringReader;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginFilesTest {

    @Rule
    public AppHost host = new AppHost();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void repositoryKeepsSdkAndCoreVersionsApart() {
        PluginRepositories repo = PluginRepositories.prepare(context);
        // A fresh repository has no SDK version yet.
        assertNull(repo.getSdkVersion());
        repo.writeSdkVersion("1.0.0");
        repo.writeCoreVersion("7");
        // A second prepare reads back what the first one wrote.
        PluginRepositories again = PluginRepositories.prepare(context);
        assertEquals("1.0.0", again.getSdkVersion());
        assertEquals("7", again.getCoreVersion());
        again.writeSdkVersion("1.0.1");
        // Writing a new SDK version leaves the core version at 7.
        assertEquals("7", again.getCoreVersion());
        assertEquals("1.0.1", again.getSdkVersion());
    }

    @Test
    public void pluginDirDeletesAVersionThenItself() throws Exception {
        PluginDir dir = new PluginDir(context, "content.apk");
        // The directory is named after the apk without its .apk suffix, under tt_plugins in the
        // app's data directory.
        assertEquals(new File(context.getApplicationInfo().dataDir, "tt_plugins/content"), dir);
        File apk = new PluginVersion(dir, "001", "content.apk").getApk();
        // Creating a file in version 002's opt directory gives that version a presence on disk
        // next to 001.
        new File(dir.getPluginVersion("002").getOptDir(), "classes.dex").createNewFile();
        assertTrue(apk.exists());

        assertTrue(dir.deleteVersion("002"));
        // After deleting 002, only 001 is listed, and its apk is still there.
        assertEquals(1, dir.listVesion().size());
        assertTrue(apk.exists());
        // clean removes the whole plugin directory, including the version still in it.
        assertTrue(dir.clean());
        assertFalse(dir.exists());
    }

    @Test
    public void parsesTheTwoMapDocumentAndAList() throws Exception {
        // The reader overload reads an object with base and other maps keyed by plugin name;
        // replace has no isBase field and reads as false.
        PluginConfig.AllPluginConfig all = PluginConfig.parseConfig(new StringReader("{\"base\":{\"content\":"
                + "{\"name\":\"content.apk\",\"isBase\":true}},\"other\":{\"replace\":{\"name\":\"replace.apk\"}}}"));
        assertTrue(all.getBase().get("content").isBase());
        assertFalse(all.getOther().get("replace").isBase());

        // The string overload reads a JSON array, one PluginConfig per element, in order.
        List<PluginConfig> list = PluginConfig.parseConfig(
                "[{\"name\":\"a.apk\",\"version\":\"002\",\"hasSoLib\":true},{\"name\":\"b.apk\"}]");
        assertEquals(2, list.size());
        assertEquals("002", list.get(0).getVersion());
        assertTrue(list.get(0).isHasSoLib());
        assertEquals("b.apk", list.get(1).getName());
    }

    @Test
    public void compareConfigChecksTheNameBeforeTheVersion() {
        List<PluginConfig> configs = PluginConfig.parseConfig("[{\"name\":\"content.apk\",\"version\":\"001\"},"
                + "{\"name\":\"content.apk\",\"version\":\"002\"},{\"name\":\"replace.apk\",\"version\":\"002\"}]");
        // Config 0 and config 2 differ in both name and version, yet the result is
        // NAME_NOT_EQUALS, so the name is checked first.
        assertEquals(PluginConfig.VERSON_SAME, PluginConfig.compareConfig(configs.get(0), configs.get(0)));
        assertEquals(PluginConfig.VERSION_NOT_EQUALS, PluginConfig.compareConfig(configs.get(0), configs.get(1)));
        assertEquals(PluginConfig.NAME_NOT_EQUALS, PluginConfig.compareConfig(configs.get(0), configs.get(2)));
    }

    @Test
    public void versionsRollBackAndTheRepositorySplitsBaseFromOtherPlugins() {
        VersionManager versions = VersionManager.getInstance();
        PluginDir content = new PluginDir(context, "content.apk");
        content.writeCurVersion("001");
        content.setBasePlugin(true);
        // Moving from 001 to 002 keeps 001 as the version to roll back to.
        content.updateCurrentVersion("002");
        assertEquals("002", versions.getCurVersion(content));
        content.rollback();
        assertEquals("001", versions.getCurVersion(content));
        // A second rollback has nothing older to go to and leaves 001.
        content.rollback();
        assertEquals("001", versions.getCurVersion(content));
        PluginDir replace = new PluginDir(context, "replace.apk");
        replace.setBasePlugin(false);

        PluginRepositories repo = PluginRepositories.prepare(context);
        // Base and other plugin dirs are split by the flag given to setBasePlugin.
        assertEquals(List.of(content), repo.getBasePluginDirs(context));
        assertEquals(List.of(replace), repo.getOtherPluginDirs(context));
        // The live-video SDK's copy of PluginRepositories sees the same base plugin on disk.
        assertEquals(List.of(content), com.alnovio.cooperationyoda.container.bean.PluginRepositories
                .prepare(context).getBasePluginDirs(context));
        assertTrue(repo.deletePlugin(context, "replace"));
        assertFalse(replace.exists());
        // Deleting a plugin that is already gone returns false.
        assertFalse(repo.deletePlugin(context, "replace"));
        // cleanRepo removes the repository directory itself.
        assertTrue(repo.cleanRepo(context));
        assertFalse(repo.exists());
    }
}
