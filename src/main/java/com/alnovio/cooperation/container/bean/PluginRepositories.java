/*
 * Manages the tt_plugins directory in the app's data folder. It holds one PluginDir per plugin
 * plus the repository-wide files: the local and server JSON configs, the sdk-version properties
 * file and data.bin. Instances are obtained through prepare, which also makes sure the directory
 * exists. Plugin directories can be listed, split into base and other plugins using
 * VersionManager's base flag, and checked for or deleted by entry name. The sdk and core versions
 * are read and written in the properties file under the same keys used for the assets version
 * file.
 */
package com.alnovio.cooperation.container.bean;

import android.content.Context;

import com.alnovio.cooperation.container.util.FileUtils;
import com.alnovio.cooperation.container.util.PropertiesUtil;
import com.alnovio.cooperation.internal.VersionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 管理tt_plugins 下的各个插件
 * 需要保存 sdk+平台 版本
 */
public class PluginRepositories extends File{
    private static final String TT_CONFIG = "tt_config.json";
    private static final String TT_NEW_CONFIG = "tt_new_config.json";
    public static final String SDK_VERSION = "sdkVersion";
    public static final String CORE_VERSION = "coreVersion";
    private static final String SDKVERSION_CONFIG = "sdk_version.properties";
    public static final String OLD_VERSION = "oldVersion";
    private static final String TAG = "PluginRepositories";

    private static final String TT_PLUGINS = "tt_plugins";
    /**
     * Caches the last value read by getSdkVersion; writeSdkVersion compares against it.
     */
    private String sdkVersion;
    private PluginRepositories( Context context){
        super(context.getApplicationInfo().dataDir, TT_PLUGINS);

    }

    /**
     * 初始化 保存plugin目录
     * @return
     */
    public static PluginRepositories prepare(Context context){
        PluginRepositories   tt_plugins = new PluginRepositories(context);
        if (!tt_plugins.exists()){
            tt_plugins.mkdirs();
        }
        return tt_plugins;
    }

    public boolean cleanRepo(Context context){
        return FileUtils.deleteDir(this);
    }

    public File binConfigFile(){
        File config = new File(this, "data.bin");
        return config;
    }

    public boolean isEmpty(Context context){
        // Lists a freshly built repository for the given context, which for the same app resolves
        // to the same path as this one.
        File[] files = new PluginRepositories(context).listFiles();

        if ((files==null|| files.length==0)){
            return true;
        }
        return false;
    }

    /**
     * The three config accessors create an empty file when it is missing; an IOException is
     * printed and the File is still returned, possibly for a file that does not exist.
     */
    public File configFile(){
        File config = new File(this, TT_CONFIG);
        try {
            if (!config.exists()){
                    config.createNewFile();
            }
        }catch (IOException e){
            e.printStackTrace();
        }

        return config;
    }
    public File serverConfigFile(){
        File config = new File(this, TT_NEW_CONFIG);
        try {
            if (!config.exists()){
                config.createNewFile();
            }
        }catch (IOException e){
            e.printStackTrace();
        }

        return config;
    }
    public File sdkVersionFile(){
        File config = new File(this, SDKVERSION_CONFIG);
        try {
            if (!config.exists()){
                config.createNewFile();
            }
        }catch (IOException e){
            e.printStackTrace();
        }

        return config;
    }
    /**
     * 是否该版本插件存在
     * @param name
     * @return
     */
    public boolean checkPlguinExistsByName(String name){
        File[] files = listFiles();
        if(files==null|| files.length==0){
            return false;
        }
        for (File file:files){
            // Matches any entry, file or directory, by its exact name, so a plugin directory is
            // found by its short name, e.g. content rather than content.apk.
            if (file.getName().equals(name)){
                return true;
            }
        }
        return false;
    }


    /**
     * 根据名字删除
     * @param context
     * @param packageName
     * @return
     */
    public boolean deletePlugin(Context context,String packageName){
        File[] files = listFiles();
        if(files==null|| files.length==0){
            return false;
        }
        for (File file:files){
            // Deletes only the first entry whose name matches; returns false when none matches or
            // the repository is empty.
            if (packageName.equals(file.getName())){
                return FileUtils.deleteDir(file);
            }
        }
        return false;
    }

    /**
     * 获取所有插件的目录
     * @param context
     * @return
     */
    public List<PluginDir> getPluginDirs(Context context){
        List<PluginDir> names =new ArrayList<>();
        File[] files = listFiles();

        if(files==null|| files.length==0){
            return names;
        }

        // Sorting by path keeps the result order stable, alphabetical by directory name.
        Arrays.sort(files);
        for (File file: files) {

            // Each directory name goes back through PluginDir's constructor, which splits it at
            // the first dot and creates the directory if it is missing.
            if ( file.isDirectory())
                names.add(new PluginDir( context,file.getName()));
        }

        return names;
    }
    /**
     * Together with getOtherPluginDirs, this splits getPluginDirs so that each directory lands in
     * exactly one list, decided by VersionManager's base flag.
     */
    public List<PluginDir> getBasePluginDirs(Context context){
        List<PluginDir> basePlugins = new ArrayList<>();
        List<PluginDir> pluginDirs = getPluginDirs(context);
        for (PluginDir pluginDir:pluginDirs){

            if (VersionManager.getInstance().isBasePlugin(pluginDir)){
                basePlugins.add(pluginDir);
            }
        }
        return basePlugins;
    }
    public List<PluginDir> getOtherPluginDirs(Context context){
        List<PluginDir> basePlugins = new ArrayList<>();
        List<PluginDir> pluginDirs = getPluginDirs(context);
        for (PluginDir pluginDir:pluginDirs){

            if (!VersionManager.getInstance().isBasePlugin(pluginDir)){
                basePlugins.add(pluginDir);
            }
        }
        return basePlugins;
    }
    /**
     * 保存本次下载的sdk版本
     * @param sdkVersion
     */
    public void writeSdkVersion(String sdkVersion){
        // Skips the write only when the value equals the last one read; on a fresh instance the
        // cache is null, so the write always happens.
        if (!sdkVersion.equals(this.sdkVersion)){
                 PropertiesUtil.setProperties(sdkVersionFile(),SDK_VERSION,sdkVersion);
        }

    }
    public void writeCoreVersion(String coreVersion){
        // Writes unconditionally, unlike writeSdkVersion.
        PropertiesUtil.setProperties(sdkVersionFile(),CORE_VERSION,coreVersion);

    }
    public String getCoreVersion(){
        return PropertiesUtil.getProperties(sdkVersionFile(), CORE_VERSION);
    }
    public String getSdkVersion(){
        this.sdkVersion = PropertiesUtil.getProperties(sdkVersionFile(), SDK_VERSION);
        return sdkVersion;
    }
}
