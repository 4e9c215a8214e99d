/*
 * Holds one plugin's settings as read from JSON with Gson, whose field names serve as the JSON
 * keys. Also gathers the static helpers that read plugin config: the two-map AllPluginConfig
 * document, a plain list of configs, and the sdk and core versions stored as properties in one
 * assets file. compareConfig ranks a current config against a new one by name, then by version.
 * GenerateJsonFromConfig and main build and print a sample two-plugin document in the
 * AllPluginConfig layout.
 */
package com.alnovio.cooperation.container.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 每个插件的配置信息
 * <p>
 *     注意不要混淆
 */
public class PluginConfig {

/**
 * Properties file in assets read by parseSdk4Assets and parseCoreVersion4Assets, under the key
 * names defined in PluginRepositories.
 */
public static final String SDK_VERSION_PATH = "xtt_config/xtt_version.config";

    public static final String TT_CONFIG_JSON = "xtt_config/tt_config.json";
    public static final String SDK_ICON = "xtt_config/super_sdk_logo_icon.png";
    
    /**
     * Result codes of compareConfig, which tests the name first: a name mismatch returns 1 even
     * when the versions also differ.
     */
    public static final int VERSION_NOT_EQUALS = 0x3;
    public static final int VERSON_SAME = 0x2;
    public static final int NAME_NOT_EQUALS = 0x1;
    /* 插件名称 */
    private String name;
    /**
     * 插件版本
     */
    private String version;
    /**
     * 插件下载地址
     */
    private String downloadUrl;
    /**
     * md5校验值
     */
    private String md5;
    /**
     * 入口函数
     */
    private String enter;
    /**
     * 插件在assets目录下的位置
     */
    private String assetsPath;
    /**
     * 包名 唯一标识
     */
    private String packageId;

    /**
     * 是否是基础插件
     */
    private boolean isBase;


    /**
     * 是否包含资源文件 res
     */
    private boolean hasRes;

    /**
     * 是否包含jave代码
     */
    private boolean hasCode;

    /**
     * 是否包含so库
     */
    private boolean hasSoLib;


    public boolean isHasRes() {
        return hasRes;
    }

    public void setHasRes(boolean hasRes) {
        this.hasRes = hasRes;
    }

    public boolean isHasCode() {
        return hasCode;
    }

    public void setHasCode(boolean hasCode) {
        this.hasCode = hasCode;
    }

    public boolean isHasSoLib() {
        return hasSoLib;
    }

    public void setHasSoLib(boolean hasSoLib) {
        this.hasSoLib = hasSoLib;
    }

    /**
     * Top-level config document: base plugins and other plugins, each map keyed by a short name.
     */
    public static class AllPluginConfig{
        private Map<String,PluginConfig>base;
        private  Map<String,PluginConfig> other;
        /**
         * After construction, base holds every entry of both maps, and an other entry replaces a
         * base entry that has the same key. The caller's base map itself is changed. Gson
         * deserialization does not run this constructor, so maps read by parseConfig(Reader) stay
         * separate.
         */
        public AllPluginConfig(Map<String,PluginConfig>base, Map<String,PluginConfig> other){
            this.base = base;
            this.other = other;
            base.putAll(other);
        }
        public Map<String,PluginConfig>getBase(){
            return  this.base;
        }
        public Map<String,PluginConfig>getOther(){
            return  this.other;
        }

    }


    /**
     *  获取assets 下 config配置文件的流
     * @param context
     * @param path
     * @return
     */
    public static Reader parseConfig4Assets(Context context,String path){

        // Returns null when the asset cannot be opened; the exception is only printed.
        Reader reader = null;
        try {
            InputStream inputStream = context.getAssets().open(path);
            // The reader uses the platform default charset and stays open for the caller to close.
            reader = new InputStreamReader(inputStream);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return  reader;
    }


    public static AllPluginConfig parseConfig(Reader reader){
        // Maps the JSON object onto AllPluginConfig's base and other fields by name.
        return new Gson().fromJson(reader, AllPluginConfig.class);
    }
    /**
     * json字符串转成对象
     * @param json
     * @return
     */
    public static List<PluginConfig> parseConfig(String json){
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // PluginConfig objects rather than generic maps.
        Type listType = new TypeToken<List<PluginConfig>>(){}.getType();

        return new Gson().fromJson(json, listType);
    }

    /**
     * 获取sdk版本号
     * @param context
     * @return
     */
    public static String parseSdk4Assets(Context context){
        // Returns null when the file is missing or unreadable, or when it lacks the sdkVersion
        // key.
        Properties props=new Properties();
        String version = null;
        try (InputStream stream = context.getAssets().open(SDK_VERSION_PATH)) {
            props.load(stream);
            version = props.getProperty(PluginRepositories.SDK_VERSION);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return version;
    }
    /**
     * 获取核心版本号
     * @param context
     * @return
     */
    public static String parseCoreVersion4Assets(Context context){
        // Reads the same version file as parseSdk4Assets, but under the coreVersion key, and
        // returns null on the same failures.
        Properties props=new Properties();
        String version = null;
        try (InputStream stream = context.getAssets().open(SDK_VERSION_PATH)) {
            props.load(stream);
            version = props.getProperty(PluginRepositories.CORE_VERSION);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     *
     * @param currentConfig
     * @param newConfig
     * @return    1 插件名称不等  2 版本相同 3 版本不同
     */
    public  static int compareConfig(PluginConfig currentConfig,PluginConfig newConfig){
        // Example: a current content.apk at version 001 against a new content.apk at version 002
        // gives VERSION_NOT_EQUALS (3); against replace.apk it gives NAME_NOT_EQUALS (1)
        // regardless of version. Both names and the current version must be non-null.
        if (!currentConfig.name.equals(newConfig.name)){
            return NAME_NOT_EQUALS;
        }else if(currentConfig.version.equals(newConfig.version)){
            return VERSON_SAME;
        }else{
            return VERSION_NOT_EQUALS;
        }
    }

    /**
     * Builds a sample document with content.apk marked as a base plugin and replace.apk as an
     * other plugin. Because the constructor merges the maps, the printed base map lists both
     * entries, keyed content and replace.
     */
    public static String GenerateJsonFromConfig(){
        PluginConfig contentConfig= new PluginConfig();
        contentConfig.setName("content.apk");
        contentConfig.setPackageId("com.alnovio.cooperation.content");
        contentConfig.setAssetsPath("xapk/");
        contentConfig.setVersion("001");
        contentConfig.setMd5("xxxxx");
        contentConfig.setDownloadUrl("http://3333");
        contentConfig.setEnter("com.alnovio.cooperation.content.DefaultSDKApi");
        contentConfig.setBase(true);//设置是基础插件
        PluginConfig replaceConfig= new PluginConfig();
        replaceConfig.setName("replace.apk");
        replaceConfig.setPackageId("com.alnovio.cooperation.replace");
        replaceConfig.setAssetsPath("xapk/");
        replaceConfig.setVersion("001");
        replaceConfig.setMd5("xxxxx");
        replaceConfig.setDownloadUrl("http://3333");
        replaceConfig.setEnter("com.alnovio.cooperation.replace.DefaultReplaceApi");
        Map<String,PluginConfig> basePlugins = new TreeMap<String,PluginConfig>();
        basePlugins.put("content",contentConfig);
        Map<String,PluginConfig> otherPlugins = new TreeMap<String,PluginConfig>();
        otherPlugins.put("replace",replaceConfig);
        AllPluginConfig allPluginConfig = new AllPluginConfig(basePlugins,otherPlugins);
        String jsonFromConfig = new Gson().toJson(allPluginConfig);
        return jsonFromConfig;
    }
    public static void main(String[] args){
        String jsonFromConfig = PluginConfig.GenerateJsonFromConfig();
        System.out.println("jsonFromConfig = " + jsonFromConfig);
    }
    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getEnter() {
        return enter;
    }

    public String getAssetsPath() {
        return assetsPath;
    }


    /**
     * Name, version, download url, md5, assets path, base flag and package id have package-private
     * setters; enter and the has-flags can be set from anywhere.
     */
    void setName(String name) {
        this.name = name;
    }

    void setVersion(String version) {
        this.version = version;
    }

    void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setEnter(String enter) {
        this.enter = enter;
    }

    void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    void setBase(boolean base) {
        isBase = base;
    }

    public boolean isBase() {
        return isBase;
    }

    void setPackageId(String mPackageId) {
        this.packageId = mPackageId;
    }

    public String getPackageId() {
        return packageId;
    }

    @Override
    public String toString() {
        // Leaves out isBase and the res, code and so-library flags.
        return "PluginItemConfig{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", enter='" + enter + '\'' +
                ", assetsPath='" + assetsPath + '\'' +
                ", packageId='" + packageId + '\'' +
                '}';
    }
}
