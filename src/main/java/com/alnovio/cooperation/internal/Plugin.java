/*
 * Holds one plugin's state: its config, its version directory and the APK path inside it, plus the
 * class loader, asset manager, resources and theme that PluginLoader.loadPlugin fills in. Until
 * those setters run, the matching getters return null. prepare builds the object and creates its
 * version directory; install copies the APK bytes to getPlguinFile.
 */
package com.alnovio.cooperation.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.alnovio.cooperation.container.bean.PluginConfig;
import com.alnovio.cooperation.container.bean.PluginDir;
import com.alnovio.cooperation.container.bean.PluginVersion;
import com.alnovio.cooperation.container.util.FileUtils;
import com.alnovio.cooperation.container.util.log.Logger;

import java.io.File;
import java.io.InputStream;

public class Plugin {

	private static final String TAG = "Plugin";

	private PluginVersion pluginVersion;

	private File plguinFile;

	PluginConfig mConfig;
	private PluginLoader mLoader;
	private AssetManager assetManager;
	private ClassLoader classLoader;
	private Resources resources;
	private Resources.Theme theme;
	private Context appContext;

	/**
	 * Changed only in init: false when the plugin directory listed no versions at construction;
	 * install does not change it.
	 */
	private boolean isInstall = true;

	private Plugin(@NonNull Context context, @NonNull PluginConfig config) {
		this.appContext = context.getApplicationContext();
		this.mConfig = config;
		init();
	}

	private void init() {
		PluginDir dir = new PluginDir(appContext, mConfig.getName());
		// Checked before the version directory is created, so it reflects only what existed before
		// this object was built.
		if (dir.listVesion().size() == 0) {
			isInstall = false;
		}
		pluginVersion = new PluginVersion(dir, mConfig);
		if (!pluginVersion.exists()) {
			pluginVersion.mkdirs();
		}
		// The APK is named after the plugin inside the version directory; PluginLoader passes its
		// absolute path to both the class loader and the asset manager.
		this.plguinFile = new File(pluginVersion, mConfig.getName());
	}

	public static Plugin prepare(@NonNull Context context,
			@NonNull PluginConfig config) {
		return new Plugin(context, config);
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public PluginConfig getConfig() {
		return mConfig;
	}

	/**
	 * PluginLoader uses the lib and opt directories as the native library path and the optimized
	 * dex directory.
	 */
	public String getLibPath() {
		return pluginVersion.getlibDir();
	}

	public String getOptPath() {
		return pluginVersion.getOptDir();
	}

	public File getPlguinFile() {
		return plguinFile;
	}

	public Resources getResources() {
		return resources;
	}

	public Resources.Theme getTheme() {
		return theme;
	}

	public String getVersion() {
		return mConfig == null ? "" : mConfig.getVersion();
	}

	public PluginLoader getmLoader() {
		return mLoader;
	}

	public void install(@NonNull InputStream is) {
		// The copy result is only logged; callers get no success flag.
		boolean ret = FileUtils.copytoFile(is, plguinFile);
		Logger.d(TAG, "install plugin to dest ret" + ret);
	}

	public boolean isInstall() {
		return this.isInstall;
	}

	public void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public void setResources(Resources resources) {
		this.resources = resources;
	}

	public void setTheme(Resources.Theme theme) {
		this.theme = theme;
	}

	public void setmLoader(PluginLoader mLoader) {
		this.mLoader = mLoader;
	}

	@Override
	public String toString() {
		return "Plugin{" + "mConfig=" + mConfig + '}';
	}
}
