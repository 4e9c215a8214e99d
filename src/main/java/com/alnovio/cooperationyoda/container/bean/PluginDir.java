/*
 * Directory for one plugin under the repository root, named by the part of the plugin id before
 * the first dot and created on construction. It hands out PluginVersion subdirectories, lists them
 * in sorted order, and creates a plugin_config.config file inside itself. Base-plugin flags,
 * current-version writes and rollback are delegated to the VersionManager singleton, which
 * receives this directory as its key.
 */
package com.alnovio.cooperationyoda.container.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alnovio.cooperation.container.util.FileUtils;
import com.alnovio.cooperation.internal.VersionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PluginDir extends File {
    public static final String PLUGIN_CONFIG_CONFIG = "plugin_config.config";

    private String pluginName;
    /**
     * Construction has side effects: the repository root and this directory are created if
     * missing. pluginName keeps the full id, so "content.apk" gives directory "content" while
     * pluginName stays "content.apk".
     */
    public PluginDir(Context context, String pluginId) {
        // Dir : root/pluginId
        super(PluginRepositories.prepare(context), splitName(pluginId));
        this.pluginName=pluginId;
        if (!exists()) {
            mkdirs();
        }
    }

    /**
     * A null or empty id maps to "", which makes the directory the repository root itself. An id
     * of only dots splits to nothing and also gives "". An id with no dot is used whole.
     */
    private static String splitName(String pluginId) {
        if (TextUtils.isEmpty(pluginId)) {
            return "";
        } else {
            String[] split = pluginId.split("\\.");
            return split.length == 0 ? "" : split[0];
        }
    }

    public boolean clean() {
        return FileUtils.deleteDir(this);
    }


    public File configFile() {
        File configfile = new File(this, PLUGIN_CONFIG_CONFIG);
        if (!configfile.exists()) {
            try {
                configfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return configfile;
    }

    public boolean deleteVersion(String version) {
        return FileUtils.deleteDir(getPluginVersion(version));
    }

    public PluginVersion getPluginVersion(String version) {
        // The version directory is created if absent, so this call also makes one. pluginName
        // becomes its default apk file name.
        return new PluginVersion(this, version,pluginName);
    }

    public boolean isBasePlugin() {
        return VersionManager.getInstance().isBasePlugin(this);
    }

    public List<PluginVersion> listVesion() {
        List<PluginVersion> pluginVersionList = new ArrayList<PluginVersion>();
        File[] versions = listFiles();

        if (versions == null || versions.length == 0) {
            return pluginVersionList;
        }

        // Paths sort lexicographically, so "010" comes before "9". Only subdirectories count, so
        // plugin_config.config is skipped.
        Arrays.sort(versions);

        for (File versFile : versions) {
            if (versFile.isDirectory()) {
                PluginVersion pv = new PluginVersion(this, versFile.getName(),pluginName);
                pluginVersionList.add(pv);
            }
        }


        return pluginVersionList;
    }

    public void rollback() {
        VersionManager.getInstance().rollback(this);
    }

    public void updateCurrentVersion(String version) {
        VersionManager.getInstance().updateCurVersion(this, version);
    }

    public void setBasePlugin(boolean isBase) {
        VersionManager.getInstance().writeIsBasePlugin(this, isBase);
    }
    /**
     * 写入版本号
     */
    public void writeCurVersion(String versionName) {
        VersionManager.getInstance().writeCurVersion(this, versionName);
    }

}
