/*
 * Represents one plugin's directory under the tt_plugins repository, named by the part of the
 * plugin name before its first dot, and creates that directory on construction. Each version lives
 * in a subdirectory reached as a PluginVersion, with a plugin_config.config file alongside them.
 * Current-version, base-flag and rollback bookkeeping is handed to VersionManager together with
 * this directory.
 */
package com.alnovio.cooperation.container.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alnovio.cooperation.container.util.FileUtils;
import com.alnovio.cooperation.internal.VersionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 每个插件版本的文件管理
 */
public class PluginDir extends File{

    /**
     * Full name as given, dots included, passed on to every PluginVersion.
     */
    private String pluginName;
    /**
     * 新配置信息的保存
     */
    public static final String PLUGIN_CONFIG_CONFIG = "plugin_config.config";
    public PluginDir(Context context, String name) {
        // Example: the name content.apk gives the directory tt_plugins/content inside the app's
        // data folder.
        super(PluginRepositories.prepare(context), splitName(name));
        this.pluginName = name;
        if (!exists()){
            mkdirs();
        }

    }
    /**
     *  取名称中第一个点之前的部分
     *  @param name
     *  @return
     */
    private static  String splitName(String name){
        if (TextUtils.isEmpty(name)){
            return "";
        }
        String[] rs = name.split("\\.");
        // A name made only of dots splits into an empty array, because split drops trailing empty
        // strings.
        if (rs.length==0){
            return "";
        }
        return  rs[0];//只保存apk名称

    }

    /**
     * 删除插件目录
     * @return
     */
    public boolean clean(){
        return FileUtils.deleteDir(this);
    }

    public File configFile(){
        File config = new File(this, PLUGIN_CONFIG_CONFIG);
        // Creates an empty file on first access; a failed create is only printed, and the File is
        // returned anyway.
        if (!config.exists()){
            try {
                config.createNewFile();

            }catch (IOException e){
                e.printStackTrace();
            }
        }

        return config;
    }

    /**
     * 某个版本的 插件
     * @param version
     * @return
     */
    public PluginVersion getPluginVersion(String version){

        return new PluginVersion(this, version, pluginName);
    }

    /**
     * 删除某个版本
     * @param version
     * @return
     */
    public boolean deleteVersion(String version){
        boolean delete = FileUtils.deleteDir( getPluginVersion(version));
        return delete;
    }


    /**
     * 获取所有版本
     * @return
     */
    public List<PluginVersion> listVesion(){
        List<PluginVersion> versions = new ArrayList<>();
        File[] files = this.listFiles();
        if(files==null|| files.length==0){
            return versions;
        }
        // Sorted by path name, so versions come out in lexicographic order: 001 before 002, but 10
        // before 9.
        Arrays.sort(files);

        for (File version: files) {

            // Only subdirectories count as versions; plugin_config.config is skipped here.
            if (  version.isDirectory() ){
                versions.add(new PluginVersion( this,version.getName(), pluginName));
            }
        }

        return versions;
    }

    public void updateCurrentVersion(String version){
        VersionManager.getInstance().updateCurVersion(this,version);
    }

    public void writeCurVersion(String version){
        VersionManager.getInstance().writeCurVersion(this, version);
    }
    public void setBasePlugin(boolean isBase){
        VersionManager.getInstance().writeIsBasePlugin(this, isBase);
    }

    public  boolean isBasePlugin(){
        return VersionManager.getInstance().isBasePlugin(this);
    }

    public void rollback(){
        VersionManager.getInstance().rollback(this);
    }

}
