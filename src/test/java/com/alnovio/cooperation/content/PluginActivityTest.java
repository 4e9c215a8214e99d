/*
 * Drives plugin activities and contexts after OpenPlugin is prepared. A PluginBaseActivity from
 * either container copy takes its resources, theme and class loader from PluginManager for its
 * package id. It turns an explicit start into the shared start-activity action, keeping extras,
 * data and flags. The instrumentation then builds the real plugin class from that intent, or
 * DefaultActivity when no plugin holds it. Plugin contexts serve the same plugin objects and push
 * orientation changes into the plugin's Resources.
 */
package com.alnovio.cooperation.content;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;

import com.alnovio.cooperation.container.DefaultActivity;
import com.alnovio.cooperation.container.PluginBaseActivity;
import com.alnovio.cooperation.container.PluginContext;
import com.alnovio.cooperation.internal.OpenPlugin;
import com.alnovio.cooperation.internal.PluginContextWrapper;
import com.alnovio.cooperation.internal.PluginManager;
import com.brisaro.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginActivityTest {

    /**
     * One package id for every test activity and context, so they all map to the same plugin entry
     * in PluginManager.
     */
    private static final String CONTENT = "com.alnovio.cooperation.content";

    /** A screen of the channel SDK plugin. */
    public static class LoginActivity extends PluginBaseActivity {
        @Override
        protected String getPackageId() {
            return CONTENT;
        }
    }

    public static class PayActivity extends PluginBaseActivity {
        @Override
        protected String getPackageId() {
            return CONTENT;
        }
    }

    /** A screen of a plugin built on the live-video SDK's copy of the container. */
    public static class LiveActivity extends com.alnovio.cooperationyoda.container.PluginBaseActivity {
        @Override
        protected String getPackageId() {
            return CONTENT;
        }
    }

    @Rule
    public AppHost host = new AppHost();

    private final Application app = RuntimeEnvironment.getApplication();
    private final PluginManager manager = PluginManager.getInstance();

    @Test
    public void aPluginActivityStartsAnotherThroughTheOneAction() throws Exception {
        OpenPlugin.prepare(app, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        // assertSame: the activity returns the manager's own objects for its package.
        assertSame(manager.getResource(CONTENT), login.getResources());
        assertSame(manager.getTheme(CONTENT), login.getTheme());
        assertSame(manager.getClassLoader(CONTENT), login.getClassLoader());

        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).create().get();
        // The activity thread's Instrumentation is the object that builds activities from started
        // intents, so the test uses it to see which class a rewritten intent becomes.
        Instrumentation instrumentation = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mInstrumentation");
        // Both container copies of the base activity must rewrite a start in the same way.
        for (Activity from : new Activity[] {login, live}) {
            from.startActivity(new Intent(from, PayActivity.class).putExtra("orderId", "o-1")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).setData(Uri.parse("pay://order/o-1")));
            Intent started = shadowOf(from).getNextStartedActivity();
            // The explicit plugin component is replaced by the shared action, which resolves to an
            // activity declared in the manifest.
            assertEquals("com.alnovio.cooperation.action.startactivity", started.getAction());
            assertEquals("o-1", started.getStringExtra("orderId"));
            assertEquals(Uri.parse("pay://order/o-1"), started.getData());
            // Only the single-top bit is checked, so other flags added on the way don't matter.
            assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The action resolves to the DefaultActivity placeholder.
            ResolveInfo target = app.getPackageManager().resolveActivity(started, 0);
            assertEquals("com.alnovio.cooperation.container.DefaultActivity", target.activityInfo.name);
            // Given the placeholder's name and the rewritten intent, newActivity returns the real
            // PayActivity.
            Activity made = instrumentation.newActivity(app.getClassLoader(), target.activityInfo.name, started);
            assertTrue(made instanceof PayActivity);

            // an implicit intent goes out as it is
            from.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/help")));
            // An implicit intent keeps its own action and data.
            started = shadowOf(from).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(Uri.parse("http://127.0.0.1/help"), started.getData());
        }

        // no plugin holds the class: the placeholder itself
        Intent missing = new Intent("com.alnovio.cooperation.action.startactivity").putExtra("realClassName", CONTENT + ".Missing");
        assertTrue(instrumentation.newActivity(app.getClassLoader(), "com.alnovio.cooperation.container.DefaultActivity",
                missing) instanceof DefaultActivity);
    }

    @Test
    public void pluginContextsServeThePluginsResourcesAndClassLoader() {
        OpenPlugin.prepare(app, false);
        PluginContext context = new PluginContext(app, CONTENT);
        PluginContextWrapper wrapper = new PluginContextWrapper(app, CONTENT);
        com.alnovio.cooperationyoda.container.PluginContext yodaContext =
                new com.alnovio.cooperationyoda.container.PluginContext(app, CONTENT);
        // Both container copies of PluginContext and the internal wrapper must return the
        // manager's exact objects.
        for (android.content.Context c : new android.content.Context[] {context, wrapper, yodaContext}) {
            assertSame(manager.getResource(CONTENT), c.getResources());
            assertSame(manager.getClassLoader(CONTENT), c.getClassLoader());
            assertSame(manager.getResource(CONTENT).getAssets(), c.getAssets());
        }
        // An unknown package id falls back to the application's own resources.
        assertSame(app.getResources(), new PluginContext(app, "com.none").getResources());

        // updateOrientation changes the configuration of the plugin's shared Resources, so the
        // change shows through the manager, and the live-video copy acts on the same object.
        context.updateOrientation(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, manager.getResource(CONTENT).getConfiguration().orientation);
        yodaContext.updateOrientation(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, manager.getResource(CONTENT).getConfiguration().orientation);
    }
}
