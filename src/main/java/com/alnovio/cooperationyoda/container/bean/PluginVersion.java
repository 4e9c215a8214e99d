/*
 * Directory for one version of a plugin at pluginDir/version, created on construction. It provides
 * the plugin's apk file, a plugin_desc.config file and opt and lib subdirectories, each made on
 * first request.
 */
package com.alnovio.cooperationyoda.container.bean;

import java.io.File;
import java.io.IOException;

public class PluginVersion extends File {
    private String pluginName;
    private PluginConfig mConfig;
    /**
     * Version and apk name come from the config, and the config is kept so getApk uses its name.
     */
    public PluginVersion(PluginDir pluginDir,PluginConfig config) {
        this(pluginDir,config.getVersion(),config.getName());
        this.mConfig=config;
    }

    PluginVersion(PluginDir pluginDir, String version,String pluginName) {
        // Dir : root/pluginDir/version
        super(pluginDir, version);
        this.pluginName=pluginName;
        if (!exists()) {
            mkdirs();
        }
    }

    public File configFile() {
        File configfile = null;
        try {
            configfile = new File(this, "plugin_desc.config");
            if (!configfile.exists()) {
                configfile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On creation failure this returns null, unlike the other getters here, which return
            // the path anyway.
            configfile = null;
        }
        return configfile;
    }

    public File getApk() {
        File apk = null;
        if (mConfig!=null){
            // The config's name takes precedence. Without a config, pluginName, the full plugin id
            // such as content.apk, is used as the file name.
            apk = new File(this, mConfig.getName());
        }else {
            apk = new File(this, pluginName);
        }

        if (!apk.exists()) {
            try {
                // An empty file is created when missing, so exists() on the result is true even
                // before any apk content has been written.
                apk.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return apk;
    }

    public String getApkPath() {
        File apk = getApk();
        // As written, getApk always returns a non-null File, so the absolute path is what comes
        // back.
        if (apk == null) {
            return "";
        }
        return apk.getAbsolutePath();
    }

    public String getOptDir() {
        File opt = new File(this, "opt");
        if (!opt.exists()) {
            opt.mkdirs();
        }
        return opt.getAbsolutePath();
    }

    public String getlibDir() {
        File lib = new File(this, "lib");
        if (!lib.exists()) {
            lib.mkdirs();
        }
        return lib.getAbsolutePath();
    }

}
