package com.alnovio.cooperation.container.bean;

import java.io.File;
import java.io.IOException;

/**
 * One version directory of a plugin, tt_plugins/<plugin dir>/<version>, made on construction. It
 * holds the plugin file, its config (plugin_desc.config) and the opt and lib directories.
 */
public class PluginVersion extends File {

    private String pluginName;

    public PluginVersion(PluginDir pluginDir, PluginConfig config) {
        this(pluginDir, config.getVersion(), config.getName());
    }

    PluginVersion(PluginDir pluginDir, String version, String pluginName) {
        super(pluginDir, version);
        this.pluginName = pluginName;
        if (!exists()) {
            mkdirs();
        }
    }

    private File child(String name, boolean isDir) {
        File file = new File(this, name);
        try {
            if (isDir) {
                file.mkdirs();
            } else {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public File configFile() {
        return child("plugin_desc.config", false);
    }

    public File getApk() {
        return child(pluginName, false);
    }

    public String getOptDir() {
        return child("opt", true).getAbsolutePath();
    }

    public String getlibDir() {
        return child("lib", true).getAbsolutePath();
    }
}
