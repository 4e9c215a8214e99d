/*
 * Creates plugin activities launched under a placeholder: when the system asks for the
 * DefaultActivity class, the intent's realClassName extra names the plugin activity to build
 * instead.
 */
package com.alnovio.cooperation.internal;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.Map;

public class PluginInstrumentation extends Instrumentation {

	private static final String DEFAULT_ACTIVITY_NAME = "com.alnovio.cooperation.container.DefaultActivity";

	public static final String REAL_CLASSNAME = "realClassName";
	

	@NonNull
	@Override
	public Activity newActivity(ClassLoader cl, String className, Intent intent)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		if (className.equals(DEFAULT_ACTIVITY_NAME)) {
			String realClassName = intent.getStringExtra(REAL_CLASSNAME);
			Map<String, Plugin> mLoadedPlugins = PluginManager.getInstance()
					.getPlugins();
			for (String packageId : mLoadedPlugins.keySet()) {
				// A plugin matches when its id prefixes the name, e.g. pkg.game.MainActivity with
				// id pkg.game; if its loader cannot find the class the next plugin is tried, and
				// if none does, the placeholder itself is created.
				if (realClassName.startsWith(packageId)) {
					Plugin mPlugin = mLoadedPlugins.get(packageId);
					try {
						ClassLoader mLoader = mPlugin.getClassLoader();
						Class<?> clazz = mLoader.loadClass(realClassName);
						return (Activity) clazz.newInstance();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return super.newActivity(cl, className, intent);
	}

}
