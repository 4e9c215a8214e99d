/*
 * Exercises the plugin manager as a running app uses it: OpenPlugin.prepare copies the bundled
 * plugins out of the app's assets, loads each into its own PluginClassLoader and hooks the host's
 * instrumentation and package class loader. The tests then mimic later starts of the app through
 * restart, which clears the singleton's appContext and prepares again, and check when an existing
 * install is reused and when it is copied again. PluginManager.getInstance is one object shared by
 * every test, so each test calls prepare before it asks the manager anything.
 */
package com.alnovio.cooperation.internal;

import android.app.Application;
import android.os.Looper;

import com.alnovio.cooperation.container.InvokeLazyPluginApiImpl;
import com.alnovio.cooperation.container.bean.PluginDir;
import com.alnovio.cooperation.container.bean.PluginRepositories;
import com.alnovio.cooperation.container.util.FileUtils;
import com.alnovio.cooperation.container.util.ReflectUtils;
import com.alnovio.cooperationyoda.internal.util.InstallUtil;
import com.brisaro.Logs;
import com.brisaro.host.AppHost;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginManagerTest {

    /**
     * CONTENT is loaded by prepare, while REPLACE stays unloaded until one of the lazy plugin APIs
     * asks for it.
     */
    private static final String CONTENT = "com.alnovio.cooperation.content";
    private static final String REPLACE = "com.alnovio.cooperation.replace";

    @Rule
    public AppHost host = new AppHost();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The singleton keeps its state across prepare calls, which restart relies on when it clears a
     * single field.
     */
    private final PluginManager manager = PluginManager.getInstance();

    /**
     * Reads the whole file as UTF-8 text, so a copied apk can be compared with its asset and with
     * the ASCII markers the tests write.
     */
    private static String read(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** As at the next start of the app: the manager forgets what it loaded. */
    private void restart() {
        // The tests rely on prepare doing its setup again once this field is null, as it would in
        // a fresh process.
        ReflectionHelpers.setField(manager, "appContext", null);
        OpenPlugin.prepare(app, false);
    }

    @Test
    public void prepareInstallsLoadsAndRegistersTheBasePlugins() throws Exception {
        OpenPlugin.prepare(app, false);

        // Exactly three plugins are registered after prepare, and REPLACE is not one of them.
        assertEquals(3, manager.getPlugins().size());
        Plugin content = manager.getPlugin(CONTENT);
        assertTrue(content.getClassLoader() instanceof PluginClassLoader);
        // The plugin's own Resources and Theme objects are the ones the manager hands out by
        // package name.
        assertSame(content.getResources(), manager.getResource(CONTENT));
        assertSame(content.getTheme(), manager.getTheme(CONTENT));
        assertNull(manager.getPlugin(REPLACE));
        File apk = content.getPlguinFile();
        // The installed file is a byte-for-byte copy of the asset xapk/content.apk.
        assertEquals(read(apk), new String(app.getAssets().open("xapk/content.apk").readAllBytes(), "UTF-8"));
        PluginDir dir = new PluginDir(app, "content.apk");
        assertEquals("001", VersionManager.getInstance().getCurVersion(dir));
        assertTrue(dir.isBasePlugin());
        assertEquals("1.0.0", PluginRepositories.prepare(app).getSdkVersion());

        Object activityThread = RuntimeEnvironment.getActivityThread();
        // prepare swaps the ActivityThread's instrumentation and the app's package class loader,
        // so class lookups through the app pass the dispatch loader.
        assertTrue(ReflectionHelpers.getField(activityThread, "mInstrumentation") instanceof PluginInstrumentation);
        assertSame(manager.getDispatchClassLoader(), ReflectUtils.getFieldValues(app, "mBase.mPackageInfo.mClassLoader"));

        // the next start reuses the install
        FileUtils.writeString2File(apk, "installed");
        restart();
        assertEquals("installed", read(manager.getPlugin(CONTENT).getPlguinFile()));
        // a new sdk version, or a config that differs from the installed one, installs again
        PluginRepositories.prepare(app).writeSdkVersion("0.9");
        restart();
        assertFalse("installed".equals(read(apk)));
        FileUtils.writeString2File(apk, "installed");
        // The installed config for version 001 now claims version "000", differing from the
        // bundled one, which also forces a fresh copy.
        FileUtils.writeString2File(dir.getPluginVersion("001").configFile(), "{\"name\":\"content.apk\",\"version\":\"000\"}");
        restart();
        assertFalse("installed".equals(read(apk)));
    }

    @Test
    public void aPluginWithABuildStampIsRecopiedOnlyForANewerBuild() throws Exception {
        OpenPlugin.prepare(app, false);
        File apk = manager.getPlugin("com.rennonix.happy.core").getPlguinFile();
        // The build stamp sits beside the apk; with a changed sdk version the apk is copied again
        // only when the stamp on disk is older than 20180112.
        File stamp = new File(apk.getParent(), "happy.build");
        assertEquals("20180112", read(stamp).trim());
        FileUtils.writeString2File(apk, "installed");
        PluginRepositories.prepare(app).writeSdkVersion("0.9"); // installs again, but the same build is kept
        restart();
        assertEquals("installed", read(apk));
        // 20180101 is older than the bundled 20180112, so this restart copies the apk again.
        FileUtils.writeString2File(stamp, "20180101");
        restart();
        assertFalse("installed".equals(read(apk)));

        // a package whose native libraries can't be released is copied again at the next install
        FileUtils.writeString2File(stamp, "20180101");
        // A config parsed from JSON as a config file would be, with hasSoLib set so the install
        // must also release native libraries.
        com.alnovio.cooperationyoda.container.bean.PluginConfig withLibs = new Gson().fromJson(
                "{\"name\":\"happy.apk\",\"version\":\"001\",\"assetsPath\":\"xapk/\",\"hasSoLib\":true}",
                com.alnovio.cooperationyoda.container.bean.PluginConfig.class);
        // Both attempts return false: the failed install is not remembered as done, so each
        // install tries the copy again.
        assertFalse(InstallUtil.installPlugin(app, withLibs));
        assertFalse(InstallUtil.installPlugin(app, withLibs));
    }

    @Test
    public void lazyPluginsLoadRunAndUnloadThroughBothApis() {
        OpenPlugin.prepare(app, false);
        // Loading goes through one package's API and running and unloading through the other's,
        // and both act on the same manager.
        new InvokeLazyPluginApiImpl().lazyLoad(REPLACE);
        assertTrue(manager.getPlugin(REPLACE).getPlguinFile().length() > 0);
        new com.alnovio.cooperationyoda.container.InvokeLazyPluginApiImpl().execute(REPLACE, "apply");
        assertEquals("apply", Logs.of("ReplacePlugin").get(0));
        new com.alnovio.cooperationyoda.container.InvokeLazyPluginApiImpl().unLoad(REPLACE);
        assertNull(manager.getPlugin(REPLACE));
        // running a method loads the plugin again
        new InvokeLazyPluginApiImpl().execute(REPLACE, "apply");
        assertEquals(2, Logs.of("ReplacePlugin").size());
        new InvokeLazyPluginApiImpl().unLoad(REPLACE);
        assertNull(manager.getPlugin(REPLACE));
    }

    @Test
    public void dispatchLoaderTriesTheHostThenViewPackagesThenPlugins() throws Exception {
        OpenPlugin.prepare(app, false);
        ClassLoader loader = manager.getDispatchClassLoader();
        // Host classes resolve first, and short names under android.view are also tried in other
        // framework packages, here android.webkit and android.widget.
        assertSame(Looper.class, loader.loadClass("android.os.Looper"));
        assertSame(android.webkit.WebView.class, loader.loadClass("android.view.WebView"));
        assertSame(android.widget.Button.class, loader.loadClass("android.view.Button"));
        // A view name with no match, a class under a plugin's package and an unknown package all
        // fail with the same message.
        for (String missing : new String[] {"android.view.NoSuchView", CONTENT + ".NoSuchClass", "org.none.Thing"}) {
            try {
                loader.loadClass(missing);
                fail(missing);
            } catch (ClassNotFoundException expected) {
                assertEquals("can not found class " + missing, expected.getMessage());
            }
        }
    }
}
