package com.alnovio.cooperation.internal;

import android.content.Context;
import android.content.res.Resources;

import com.alnovio.cooperation.container.bean.PluginConfig;
import com.alnovio.cooperation.container.bean.PluginDir;
import com.alnovio.cooperation.container.bean.PluginRepositories;
import com.alnovio.cooperation.container.exception.SDKException;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperationyoda.internal.util.InstallUtil;
import com.google.gson.Gson;

import java.io.FileReader;
import java.io.Reader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the plugin config from assets, installs and loads the base plugins at prepare and the
 * other plugins on demand, and serves each loaded plugin by its package id.
 */
public class PluginManager {

	private static final String TAG = "PluginManager";

	private static PluginManager instance = new PluginManager();

	private final Map<String, Plugin> mLoadedPlugins = new ConcurrentHashMap<String, Plugin>();
	/**
	 * The other (lazy) plugins of the config, by package id.
	 */
	private final Map<String, PluginConfig> mLazyConfigs = new ConcurrentHashMap<String, PluginConfig>();
	private Context appContext;
	private DispatchClassLoader dispatchClassLoader;
	private boolean sdkChanged;

	private PluginManager() {
	}

	public static PluginManager getInstance() {
		return instance;
	}

	/**
	 * Runs once per application; later calls for the same application return at once.
	 */
	public synchronized void prepare(Context context, boolean openDebugLog) {
		Context app = context.getApplicationContext();
		if (app == appContext) {
			return;
		}
		Logger.prepare(app);
		appContext = app;
		mLoadedPlugins.clear();
		mLazyConfigs.clear();
		dispatchClassLoader = new DispatchClassLoader(app.getClassLoader());
		PluginRepositories repo = PluginRepositories.prepare(app);
		String sdkVersion = PluginConfig.parseSdk4Assets(app);
		sdkChanged = sdkVersion != null && !sdkVersion.equals(repo.getSdkVersion());
		PluginConfig.AllPluginConfig all = PluginConfig.parseConfig(
				PluginConfig.parseConfig4Assets(app, PluginConfig.TT_CONFIG_JSON));
		for (PluginConfig config : all.getOther().values()) {
			mLazyConfigs.put(config.getPackageId(), config);
		}
		for (PluginConfig config : all.getBase().values()) {
			installAndLoad(config);
		}
		if (sdkVersion != null) {
			repo.writeSdkVersion(sdkVersion);
		}
		String coreVersion = PluginConfig.parseCoreVersion4Assets(app);
		if (coreVersion != null) {
			repo.writeCoreVersion(coreVersion);
		}
		Logger.d(TAG, "prepared plugins " + mLoadedPlugins.keySet() + ", lazy " + mLazyConfigs.keySet());
	}

	/**
	 * A plugin is installed from assets when it never was, when the sdk version changed, when the
	 * assets ship a newer build stamp than the installed one, or when the config stored with its
	 * current version differs from the assets one.
	 */
	private boolean needsInstall(Plugin plugin, PluginConfig config) {
		if (sdkChanged || !plugin.isInstall() || shippedBuild(appContext, config)
				> InstallUtil.getOldBuildTime(appContext, plugin.getPlguinFile().getPath().replace(".apk", ".build"))) {
			return true;
		}
		PluginDir dir = new PluginDir(appContext, config.getName());
		String current = VersionManager.getInstance().getCurVersion(dir);
		if (current == null) {
			return true;
		}
		PluginConfig installed = null;
		try (Reader reader = new FileReader(dir.getPluginVersion(current).configFile())) {
			installed = new Gson().fromJson(reader, PluginConfig.class);
		} catch (Exception e) {
			Logger.e(TAG, "read installed config failed " + e);
		}
		return installed == null
				|| PluginConfig.compareConfig(installed, config) != PluginConfig.VERSON_SAME;
	}

	/** The build stamp shipped beside the plugin's APK in assets (e.g. xapk/happy.build), 0 when none. */
	static int shippedBuild(Context context, PluginConfig config) {
		String assetsPath = config.getAssetsPath() != null ? config.getAssetsPath() : "";
		return InstallUtil.getCurrPackageBuildTime(context, assetsPath + config.getName().replace(".apk", ".build"));
	}

	private void installAndLoad(final PluginConfig config) {
		final Plugin plugin = Plugin.prepare(appContext, config);
		final boolean[] installed = { true };
		if (needsInstall(plugin, config)) {
			new CopyRunnable(appContext, config, new RunnableCallback() {
				@Override
				public void done(boolean success) {
					installed[0] = success;
				}
			}).run();
		}
		if (!installed[0]) {
			Logger.e(TAG, "install failed, not loaded: " + config);
			return;
		}
		PluginLoader loader = new PluginLoader();
		loader.loadPlugin(appContext, plugin);
		plugin.setmLoader(loader);
		mLoadedPlugins.put(config.getPackageId(), plugin);
		Logger.d(TAG, "loaded " + plugin);
	}

	public Plugin getPlugin(String packageId) {
		return mLoadedPlugins.get(packageId);
	}

	public Map<String, Plugin> getPlugins() {
		return mLoadedPlugins;
	}

	public Resources getResource(String packageId) {
		Plugin plugin = getPlugin(packageId);
		return plugin == null ? null : plugin.getResources();
	}

	public Resources.Theme getTheme(String packageId) {
		Plugin plugin = getPlugin(packageId);
		return plugin == null ? null : plugin.getTheme();
	}

	public ClassLoader getClassLoader(String packageId) {
		Plugin plugin = getPlugin(packageId);
		return plugin == null ? null : plugin.getClassLoader();
	}

	public ClassLoader getDispatchClassLoader() {
		return dispatchClassLoader;
	}

	/**
	 * Installs and loads one of the config's other plugins; a loaded or unknown id is left alone.
	 */
	public synchronized void lazyLoad(String packageId) {
		PluginConfig config = mLazyConfigs.get(packageId);
		if (config == null || mLoadedPlugins.containsKey(packageId)) {
			Logger.d(TAG, "lazyLoad skipped: " + packageId);
			return;
		}
		installAndLoad(config);
	}

	public void unloadPlugin(String packageId) {
		mLoadedPlugins.remove(packageId);
	}

	/**
	 * Runs the named public no-argument method of a new instance of the plugin's entry class,
	 * loading the plugin first when it is a lazy one.
	 */
	public void execute(String packageId, String methodName) {
		lazyLoad(packageId);
		Plugin plugin = getPlugin(packageId);
		if (plugin == null) {
			throw new SDKException("plugin not loaded: " + packageId);
		}
		try {
			Class<?> clazz = plugin.getClassLoader().loadClass(plugin.getConfig().getEnter());
			clazz.getMethod(methodName).invoke(clazz.newInstance());
		} catch (Exception e) {
			throw new SDKException(e);
		}
	}
}
