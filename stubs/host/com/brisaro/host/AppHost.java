/*
 * The part of the Android host that Robolectric plays differently: the plugin container swaps in
 * its own Instrumentation, which a device never finishes but Robolectric does at the end of each
 * run. This rule gives Robolectric its own Instrumentation (androidx.test's registered one) back
 * before that.
 */
package com.brisaro.host;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class AppHost extends ExternalResource {

    @Override
    protected void after() {
        try {
            Object robolectricInstrumentation = ReflectionHelpers.callStaticMethod(
                    Class.forName("androidx.test.platform.app.InstrumentationRegistry"), "getInstrumentation");
            ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mInstrumentation",
                    robolectricInstrumentation);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
