/*
 * A context for one plugin that answers resources, assets, class loader and theme from the plugin
 * PluginManager holds under the given package id, and passes all else to the base context.
 */
package com.alnovio.cooperation.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.alnovio.cooperation.container.util.log.Logger;

public class PluginContextWrapper extends ContextWrapper {

	private static final String TAG = "PluginContextWrapper";

	Context contextImpl;

	private String packageId;

	public PluginContextWrapper(Context base, String id) {
		super(base);
		this.contextImpl = base;
		this.packageId = id;
	}

	@Override
	public AssetManager getAssets() {
		return this.getResources().getAssets();
	}

	@Override
	public ClassLoader getClassLoader() {
		Logger.d(TAG, "getClassLoader");
		// Looked up on every call, so it returns whatever loader is currently stored on that
		// plugin.
		Plugin plugin = PluginManager.getInstance().getPlugins().get(packageId);
		return plugin.getClassLoader();
	}

	@Override
	public Resources getResources() {
		return PluginManager.getInstance().getResource(packageId);
	}

	@Override
	public Resources.Theme getTheme() {
		Logger.d(TAG, "getTheme");
		// Each call builds a new theme; if the style cannot be applied, the unstyled theme is
		// still returned.
		Resources.Theme theme = getResources().newTheme();
		int sdk = Build.VERSION.SDK_INT;
		int themeRes = (sdk >= 14) ? android.R.style.Theme_DeviceDefault : android.R.style.Theme;
		try {
			theme.applyStyle(themeRes, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return theme;
	}

}
