/*
 * Installs a plugin version from the app's assets. It records the version and base flag through
 * VersionManager, saves the config as JSON in that version's config file, and copies the packaged
 * file to the version's apk path. When the config says so, it also extracts native libraries from
 * that apk. The result is true only when the copy and any extraction both succeed.
 */
package com.alnovio.cooperation.internal.util;

import android.content.Context;

import com.google.gson.Gson;
import com.alnovio.cooperation.container.bean.PluginConfig;
import com.alnovio.cooperation.container.bean.PluginDir;
import com.alnovio.cooperation.container.bean.PluginVersion;
import com.alnovio.cooperation.container.util.FileUtils;
import com.alnovio.cooperation.container.util.SoLibUtil;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.internal.VersionManager;

public class InstallUtil {

	private static final String TAG = "InstallUtil";

	public static boolean installPlugin(Context cx, PluginConfig config) {
		String pluginId = config.getName();
		PluginDir dir = new PluginDir(cx, pluginId);
		String version = config.getVersion();
		Logger.d(TAG, "set currentVersion=  " + version);
		VersionManager.getInstance().writeCurVersion(dir, version);
		VersionManager.getInstance().writeIsBasePlugin(dir, config.isBase());
		Gson gson = new Gson();
		PluginVersion currentVersion = new PluginVersion(dir, config);
		String configStr = gson.toJson(config);
		FileUtils.writeString2File(currentVersion.configFile(), configStr);
		String assetsPath = config.getAssetsPath();
		// The assets path is joined with no separator, so a path "plugins/" and id "demo" give
		// "plugins/demo"; a null path means the file sits at the assets root.
		String assetFile = assetsPath != null ? assetsPath + pluginId : pluginId;
		Logger.d(TAG, "assetFile== " + assetFile);
		boolean copyIsDone = FileUtils.copyFile4Assets(cx, assetFile, currentVersion.getApk());
		boolean extractSoFileIsDone = true;
		if (config.isHasSoLib()) {
			extractSoFileIsDone = SoLibUtil.releaseSoFile(cx, currentVersion.getApk(), currentVersion.getlibDir());
		}
		return copyIsDone && extractSoFileIsDone;
	}
}
