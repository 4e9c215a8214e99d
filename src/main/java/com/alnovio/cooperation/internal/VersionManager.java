package com.alnovio.cooperation.internal;

import com.alnovio.cooperation.container.bean.PluginDir;
import com.alnovio.cooperation.container.bean.PluginRepositories;
import com.alnovio.cooperation.container.util.PropertiesUtil;

import java.io.File;

/**
 * Keeps a plugin directory's current version, the version before it and its base flag in the
 * directory's plugin_config.config. Any plugin directory passes, of either container copy.
 */
public class VersionManager {

	private static final String CUR_VERSION = "curVersion";
	private static final String IS_BASE = "isBase";

	private static VersionManager instance = new VersionManager();

	private VersionManager() {
	}

	public static VersionManager getInstance() {
		return instance;
	}

	private File configFile(File pluginDir) {
		return new File(pluginDir, PluginDir.PLUGIN_CONFIG_CONFIG);
	}

	public String getCurVersion(File pluginDir) {
		return PropertiesUtil.getProperties(configFile(pluginDir), CUR_VERSION);
	}

	public void writeCurVersion(File pluginDir, String version) {
		PropertiesUtil.setProperties(configFile(pluginDir), CUR_VERSION, version);
	}

	/**
	 * Moves to a new version and keeps the current one as the version to roll back to.
	 */
	public void updateCurVersion(File pluginDir, String version) {
		String current = getCurVersion(pluginDir);
		if (current != null && !current.equals(version)) {
			PropertiesUtil.setProperties(configFile(pluginDir), PluginRepositories.OLD_VERSION, current);
		}
		writeCurVersion(pluginDir, version);
	}

	/**
	 * Goes back to the version before the last update; does nothing when there is none.
	 */
	public void rollback(File pluginDir) {
		String old = PropertiesUtil.getProperties(configFile(pluginDir), PluginRepositories.OLD_VERSION);
		if (old != null && old.length() > 0) {
			writeCurVersion(pluginDir, old);
			PropertiesUtil.setProperties(configFile(pluginDir), PluginRepositories.OLD_VERSION, "");
		}
	}

	public void writeIsBasePlugin(File pluginDir, boolean isBase) {
		PropertiesUtil.setProperties(configFile(pluginDir), IS_BASE, String.valueOf(isBase));
	}

	public boolean isBasePlugin(File pluginDir) {
		return Boolean.parseBoolean(PropertiesUtil.getProperties(configFile(pluginDir), IS_BASE));
	}
}
