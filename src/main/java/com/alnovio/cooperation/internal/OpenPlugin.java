/*
 * Switches the running process to plugin-aware loading: prepare sets up PluginManager, swaps
 * ActivityThread's Instrumentation for a PluginInstrumentation, then makes the dispatch loader the
 * application's class loader. A failed Instrumentation swap is only printed, while a failed class
 * loader swap throws.
 */
package com.alnovio.cooperation.internal;

import android.content.Context;

import com.alnovio.cooperation.container.util.ReflectUtils;
import com.alnovio.cooperation.container.util.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OpenPlugin {

	private static final String TAG = "OpenPlugin";

	private static void changeSystemClassLoader(Context context) {
		ClassLoader classLoader = PluginManager.getInstance()
				.getDispatchClassLoader();
		try {
			// ReflectUtils reads the object at the path mBase.mPackageInfo from the context, and
			// that object's mClassLoader field is then overwritten with the dispatch loader.
			Object object = ReflectUtils.getFieldValues(context,
					"mBase.mPackageInfo");
			ReflectUtils.setFieldValues(object, "mClassLoader", classLoader);
			Logger.d(TAG, "update application classloader succ");
		} catch (Exception e) {
			throw new RuntimeException("can not chanage application classloader "+e.getMessage());
		}
	}

	public static void prepare(Context context, boolean openDebugLog) {
		if (openDebugLog) {
			// Prepare time is measured and logged only when debug logging is requested.
			long startTime = System.currentTimeMillis();
			PluginManager.getInstance().prepare(context, openDebugLog);
			long costTime = System.currentTimeMillis() - startTime;
			Logger.d(TAG, "prepare plugin cost time= " + costTime);
		} else {
			PluginManager.getInstance().prepare(context, openDebugLog);
		}
		replaceInstrumentation();
		changeSystemClassLoader(context);
	}

	private static void replaceInstrumentation() {
		try {
			Class<?> activityThreadClass = Class
					.forName("android.app.ActivityThread");
			Method currentActivityThread = activityThreadClass.getMethod(
					"currentActivityThread", new Class<?>[0]);
			// The static currentActivityThread is invoked with a null receiver to get this
			// process's ActivityThread, whose mInstrumentation field is then replaced.
			Object activityThread = currentActivityThread.invoke(null,
					new Object[] {});
			Field instrumentationField = activityThreadClass
					.getDeclaredField("mInstrumentation");
			instrumentationField.setAccessible(true);
			instrumentationField.set(activityThread,
					new PluginInstrumentation());
			Logger.d(TAG, "replace instrumentation succ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
