/*
 * Turns an installed Plugin into a usable one by giving it a class loader over its APK, an asset
 * manager and resources built from the same APK, and a theme; it fills in and returns the same
 * Plugin object.
 */
package com.alnovio.cooperation.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.alnovio.cooperation.container.util.log.Logger;

import java.lang.reflect.Method;

public class PluginLoader {

	private static final String TAG = "TTSDK:PluginLoader";

	public final Plugin loadPlugin(Context context, Plugin plugin) {

		// With the dispatch loader as parent, plugin code reaches host classes and other plugins'
		// classes through it.
		ClassLoader pluginClassLoader = new PluginClassLoader(plugin
				.getPlguinFile().getAbsolutePath(), plugin.getOptPath(),
				plugin.getLibPath(), PluginManager.getInstance()
						.getDispatchClassLoader());

		plugin.setClassLoader(pluginClassLoader);
		AssetManager assetManager = null;
		try {
			assetManager = AssetManager.class.newInstance();
			Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
			// addAssetPath is invoked by reflection to point the new AssetManager at the APK; a
			// failure is only logged.
			addAssetPath.invoke(assetManager, plugin.getPlguinFile().getAbsolutePath());
		} catch (Exception e) {
			Logger.e(TAG, " create AssetManager Exception:"+e+" plguin= "+plugin);
		}
		plugin.setAssetManager(assetManager);

		Resources hostResources = context.getResources();
		Resources pluginResource = new Resources(assetManager,
				hostResources.getDisplayMetrics(),
				hostResources.getConfiguration());

		Resources.Theme pluginTheme = pluginResource.newTheme();
		// The theme starts as a copy of the host context's theme, then layers Theme_DeviceDefault
		// on API 14 and above, or Theme below.
		pluginTheme.setTo(context.getTheme());
		int sdk = Build.VERSION.SDK_INT;
		int themeRes = (sdk >= 14) ? android.R.style.Theme_DeviceDefault : android.R.style.Theme;
		
		try {
			pluginTheme.applyStyle(themeRes, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		plugin.setResources(pluginResource);
		plugin.setTheme(pluginTheme);
		return plugin;
	}
}
