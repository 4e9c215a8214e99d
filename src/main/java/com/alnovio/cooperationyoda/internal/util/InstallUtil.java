/*
 * Installs a plugin that ships in the app's assets into its own plugin directory. It records the
 * plugin's current version and base flag, then writes the whole config as JSON. It copies the
 * package from assets only when the bundled build stamp is newer than the installed one. A build
 * stamp is a small text file whose first line is an integer; its path is the package path with
 * ".apk" replaced by ".build". getBuildTime reads a stamp from either assets or disk and turns any
 * failure into 0. After a successful copy, the bundled stamp is copied next to the installed
 * package so the next call can skip the copy.
 */
package com.alnovio.cooperationyoda.internal.util;

import android.content.Context;

import com.google.gson.Gson;
import com.alnovio.cooperationyoda.container.bean.PluginConfig;
import com.alnovio.cooperationyoda.container.bean.PluginDir;
import com.alnovio.cooperationyoda.container.bean.PluginVersion;
import com.alnovio.cooperation.container.util.FileUtils;
import com.alnovio.cooperation.container.util.SoLibUtil;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.internal.VersionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InstallUtil {
    private static final String TAG = "InstallUtil";

    /**
     * Reads only the first line and closes the stream through try-with-resources. An empty line,
     * an empty stream (readLine returns null, so length() throws and is caught) or a non-numeric
     * line such as "12a" all give 0, while "1234" gives 1234.
     */
    public static int getBuildTime(InputStream inputStream) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line = reader.readLine();
            if (line.length() > 0) {
                return Integer.parseInt(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A stamp that cannot be opened from assets counts as build time 0.
     */
    public static int getCurrPackageBuildTime(Context context, String assetPath) {
        try {
            return getBuildTime(context.getAssets().open(assetPath));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * If the installed stamp does not exist, the result is 0, as if nothing had been installed.
     */
    public static int getOldBuildTime(Context context, String fullPath) {
        File oldBuildFile = new File(fullPath);
        int oldBuildTime = 0;
        if (oldBuildFile.exists()) {
            try {
                oldBuildTime = getBuildTime(new FileInputStream(oldBuildFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return oldBuildTime;
    }

    /**
     * Returns true when the installed package is already current, or when the copy and any
     * native-library release both succeed.
     */
    public static boolean installPlugin(Context context, PluginConfig config) {
        boolean ret = false;
        String pluginName = config.getName();
        PluginDir pluginDir = new PluginDir(context, pluginName);
        String version = config.getVersion();
        Logger.d(TAG, "set currentVersion=  " + version);
        // The version, base flag and config file are written before the package is compared or
        // copied, so they are updated even when the copy later fails.
        VersionManager.getInstance().writeCurVersion(pluginDir, version);
        VersionManager.getInstance().writeIsBasePlugin(pluginDir, config.isBase());
        Gson gson = new Gson();
        PluginVersion pluginVersion = new PluginVersion(pluginDir, config);
        String json = gson.toJson(config);
        FileUtils.writeString2File(pluginVersion.configFile(), json);
        String assetFile = pluginName;
        String assetsPath = config.getAssetsPath();
        if (assetsPath != null) {
            // No separator is inserted, so the prefix is joined as written: "plugins/" with
            // "foo.apk" gives "plugins/foo.apk".
            assetFile = assetsPath + assetFile;
        }
        Logger.d(TAG, "assetFile== " + assetFile);
        // replace changes every ".apk" in the path, so "plugins/foo.apk" becomes
        // "plugins/foo.build".
        String currBuildAssetPath = assetFile.replace(".apk", ".build");
        // A bundled stamp that is missing or unreadable reads as 0. With no installed stamp
        // either, the check 0 <= 0 treats the package as current and skips the copy.
        int currPackageBuildTime = getCurrPackageBuildTime(context, currBuildAssetPath);
        String oldBuildFile = pluginVersion.getApkPath().replace(".apk", ".build");
        int oldBuildTime = getOldBuildTime(context, oldBuildFile);
        // The bundled package is copied only when its build time is newer than the installed one
        if (currPackageBuildTime <= oldBuildTime) {
            Logger.d(TAG, "installPlugin: package is the same" + " currPackageBuildTime=" + currPackageBuildTime + "oldBuildTime=" + oldBuildTime + " ");
            ret = true;
        } else {
            Logger.d(TAG, "installPlugin: need copy package" + " currPackageBuildTime=" + currPackageBuildTime + "oldBuildTime=" + oldBuildTime + " ");
            boolean isOk = FileUtils.copyFile4Assets(context, assetFile, pluginVersion.getApk());
            boolean soOk = true;
            // Native libraries are extracted from the newly copied package into the plugin's lib
            // directory only when the config says the plugin has any.
            if (config.isHasSoLib()) {
                soOk = SoLibUtil.releaseSoFile(context, pluginVersion.getApk(), pluginVersion.getlibDir());
            }
            ret = isOk && soOk;
            // The stamp is written next to the installed package, once it is in place, so the next
            // install compares against it and a failed one is tried again. Its copy result does not
            // affect the return value.
            if (ret) {
                FileUtils.copyFile4Assets(context, currBuildAssetPath, new File(oldBuildFile));
            }
        }
        return ret;
    }
}
