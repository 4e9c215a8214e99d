/*
 * Root directory tt_plugins inside the app's data directory, holding every installed plugin as a
 * subdirectory. Instances come from prepare, since the constructor is private, and prepare creates
 * the root on demand. From the root, callers list plugins as PluginDir objects, split them into
 * base and other by asking VersionManager, delete one plugin or all of them, and obtain shared
 * files at the root. Most of those root file getters create the file empty on first access, and
 * each PluginDir built while listing also creates its own directory.
 */
package com.alnovio.cooperationyoda.container.bean;

import android.content.Context;

import com.alnovio.cooperation.container.util.FileUtils;
import com.alnovio.cooperation.internal.VersionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PluginRepositories extends File {
    /**
     * These are file names at the repository root; TT_PLUGINS is the root directory's own name.
     */
    private static final String SDKVERSION_CONFIG = "sdk_version.properties";
    private static final String TT_NEW_CONFIG = "tt_new_config.json";
    private static final String TAG = "PluginRepositories";
    private static final String TT_PLUGINS = "tt_plugins";
    private static final String TT_CONFIG = "yoda_config.json";

    public static final String SDK_VERSION = "sdkVersion";
    public static final String SKIN_VERSION = "skinVersion";
    public static final String OLD_VERSION  = "oldVersion";

    private String sdkVersion;


    /**
     * Based on the application's dataDir, so the repository lives in the app's private storage as
     * dataDir/tt_plugins.
     */
    private PluginRepositories(Context context) {
        super(context.getApplicationInfo().dataDir, TT_PLUGINS);
    }

    /**
     * Creates the targeting plugin repositories dir if it doesn't exist.
     */
    public static PluginRepositories prepare(Context context) {
        PluginRepositories exist = new PluginRepositories(context);
        if (!exist.exists()) {
            exist.mkdirs();
        }
        return exist;
    }

    /**
     * Only builds the path; unlike the other file getters, it does not create data.bin.
     */
    public File binConfigFile(){
        return new File(this,"data.bin");
    }

    /**
     * Matches entry names exactly, plain files included. The name must be the directory name, such
     * as "content", not the full id "content.apk".
     */
    public boolean checkPlguinExistsByName(String name) {
        File[] plugDirs = this.listFiles();
        if (plugDirs == null || plugDirs.length == 0) {
            return false;
        }
        for (File f : plugDirs) {
            if (f.getName().equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 清空所有插件安装包
     */
    public boolean cleanRepo(Context context) {
        // Deletes the root itself along with every plugin. A later prepare recreates it empty.
        return FileUtils.deleteDir(this);
    }

    /**
     * 配置文件yoda_config.json
     */
    public File configFile() {
        File config = new File(this, TT_CONFIG);
        try {
            if (!config.exists()) {
                config.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * 删除插件
     */
    public boolean deletePlugin(Context context, String name) {
        File[] plugins = this.listFiles();
        if (plugins == null || plugins.length == 0) {
            return false;
        }
        // Stops at the first exact name match and returns what deleteDir reports. It returns false
        // when nothing matches or the root is empty.
        for (File f : plugins) {
            if (name.equals(f.getName())) {
                return FileUtils.deleteDir(f);
            }
        }
        return false;
    }

    public List<PluginDir> getBasePluginDirs(Context context) {
        List<PluginDir> basePlugin = new ArrayList<PluginDir>();
        List<PluginDir> allPlugin = getPluginDirs(context);
        // Each plugin is classified by the flag VersionManager stored for it. This method and
        // getOtherPluginDirs together split getPluginDirs into two disjoint lists.
        for (PluginDir pluginDir : allPlugin) {
            VersionManager mamanager = VersionManager.getInstance();
            if (mamanager.isBasePlugin(pluginDir)) {
                basePlugin.add(pluginDir);
            }
        }
        return basePlugin;
    }

    /***
     * 获取非基础的插件
     */
    public List<PluginDir> getOtherPluginDirs(Context context) {
        List<PluginDir> otherPlugin = new ArrayList<PluginDir>();
        List<PluginDir> allPlugin = getPluginDirs(context);
        for (PluginDir pluginDir : allPlugin) {
            VersionManager mamanager = VersionManager.getInstance();
            if (!mamanager.isBasePlugin(pluginDir)) {
                otherPlugin.add(pluginDir);
            }
        }
        return otherPlugin;
    }

    /**
     * 获取所有已经安装插件
     */
    public List<PluginDir> getPluginDirs(Context context) {
        List<PluginDir> pluginDirs = new ArrayList<PluginDir>();

        // Each 'file' is a plugin, named with 'pluginId'
        File[] plugins = this.listFiles();
        if (plugins == null || plugins.length == 0) {
            return pluginDirs;
        }

        // Plugins come back in alphabetical directory order, and plain files at the root, such as
        // yoda_config.json, are skipped.
        Arrays.sort(plugins);

        for (File f : plugins) {
            if (f.isDirectory()) {
                // Passing the directory name back as an id maps to the same directory only when
                // the name has no dot. For a directory "a.b", the PluginDir would point at, and
                // create, "a".
                pluginDirs.add(new PluginDir(context, f.getName()));
            }
        }

        return pluginDirs;
    }

    /**
     * 是否没有安装过任何插件
     */
    public boolean isEmpty(Context context) {
        // Lists a fresh instance for the same path. A missing root yields a null listing and
        // counts as empty. Root files such as data.bin count as entries, so a root holding only
        // them is not empty.
        PluginRepositories pr = new PluginRepositories(context);
        File[] plugins = pr.listFiles();
        if (plugins == null || plugins.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * sdk版本信息
     */
    public File sdkVersionFile() {
        // Created empty on first call. A creation failure is only printed, and the path is
        // returned anyway.
        File sdk_version = new File(this, SDKVERSION_CONFIG);
        try {
            if (!sdk_version.exists()) {
                sdk_version.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sdk_version;
    }

    /**
     * 创建 tt_plugins/tt_new_config.json
     */
    public File serverConfigFile() {
        // Like sdkVersionFile, a creation failure is only printed and the path is still returned.
        File config = new File(this, TT_NEW_CONFIG);
        try {
            if (!config.exists()) {
                config.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return config;
    }


}
