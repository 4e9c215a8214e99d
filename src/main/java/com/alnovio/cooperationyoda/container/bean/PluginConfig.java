/*
 * Describes one plugin package (name, version, download URL, md5, entry class, assets path,
 * package id and flags) and offers static helpers to read such descriptions. JSON text or a Reader
 * is turned into objects with Gson, and asset files are opened through the Android Context.
 * compareConfig classifies two descriptions by name first and then by version. AllPluginConfig
 * groups descriptions into base and other maps keyed by a short id, and its constructor folds
 * other into base. GenerateJsonFromConfig builds a sample two-plugin configuration, and main
 * prints its JSON.
 */
package com.alnovio.cooperationyoda.container.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class PluginConfig {

  /**
   * Result codes of compareConfig: the names differ; the name and version both match; the name
   * matches but the version differs.
   */
  public static final int NAME_NOT_EQUALS = 1;
  public static final int VERSON_SAME = 2;
  public static final int VERSION_NOT_EQUALS = 3;

  public static final String SDK_VERSION_PATH = "xyoda_config/xyoda_version.config";
  public static final String SDK_ICON = "xyoda_config/super_sdk_logo_icon.png";
  public static final String TT_CONFIG_JSON = "xyoda_config/yoda_config.json";
  private String name;
  private String version;
  private String downloadUrl;
  private String md5;
  private String enter;
  private String assetsPath;
  private String packageId;//插件包Id
  /**是否是基础插件**/
  private boolean isBase;
  /**
   * These flags are not set by GenerateJsonFromConfig, so they stay false there. When a
   * description is parsed, they are filled from JSON keys of the same name.
   */
  private boolean hasCode;
  private boolean hasRes;
  private boolean hasSoLib;//是否有so库需要处理

  public static String GenerateJsonFromConfig() {
    PluginConfig config = new PluginConfig();
    config.setName("content.apk");
    config.setPackageId("com.alnovio.cooperation.content");
    config.setAssetsPath("yodaapk/");
    config.setVersion("001");
    config.setMd5("xxxxx");
    config.setDownloadUrl("http://3333");
    config.setEnter("com.alnovio.cooperation.content.DefaultSDKApi");
    // Only the content entry is flagged base; replace keeps the default false.
    config.setBase(true);

    PluginConfig config_replace = new PluginConfig();
    config_replace.setName("replace.apk");
    config_replace.setPackageId("com.alnovio.cooperation.replace");
    config_replace.setAssetsPath("yodaapk/");
    config_replace.setVersion("001");
    config_replace.setMd5("xxxxx");
    config_replace.setDownloadUrl("http://3333");
    config_replace.setEnter("com.alnovio.cooperation.replace.DefaultReplaceApi");

    Map<String, PluginConfig> base = new TreeMap<>();
    base.put("content", config);
    Map<String, PluginConfig> other = new TreeMap<>();
    other.put("replace", config_replace);
    // The constructor copies the replace entry into base as well. The JSON's base map therefore
    // lists content and replace in TreeMap key order, while other lists replace alone.
    AllPluginConfig rall = new AllPluginConfig(base, other);
    Gson gson = new Gson();
    return gson.toJson(rall);
  }

  /**
   * 比较配置是不是一致
   * @param local 本地配置
   * @param newer 新的配置
   */
  public static int compareConfig(PluginConfig local, PluginConfig newer) {
    // The name is compared first, so differing names return 1 whatever the versions. For example,
    // ("a.apk","001") against ("a.apk","002") returns 3. The local name and version must be
    // non-null, since equals is called on them.
    if (!local.name.equals(newer.name)){
      return NAME_NOT_EQUALS;
    }else {
      // Versions compare as exact strings, so "001" and "1" count as different and give
      // VERSION_NOT_EQUALS.
      if (local.version.equals(newer.version)){
        return VERSON_SAME;
      }else {
        return VERSION_NOT_EQUALS;
      }
    }
  }

  public static void main(String[] args) {
    final String jsonFromConfig = GenerateJsonFromConfig();
    System.out.println("jsonFromConfig = " + jsonFromConfig);
  }

  /**
   * 解析json文本
   */
  public static AllPluginConfig parseConfig(Reader reader) {
    final Gson gson = new Gson();
    // Gson fills the base and other fields straight from the JSON object without running the
    // constructor. A parsed base map is therefore not merged with other.
    return gson.fromJson(reader, AllPluginConfig.class);
  }

  /**
   * 解析json文本
   */
  public static List<PluginConfig> parseConfig(String json) {
    final Gson gson = new Gson();
    // Expects a JSON array of plugin objects. The anonymous TypeToken keeps the List element type,
    // so each element becomes a PluginConfig rather than a generic map.
    return gson.fromJson(json, new TypeToken<List<PluginConfig>>(){}.getType());
  }

  /**
   * 读取assets文件
   */
  public static Reader parseConfig4Assets(Context context,String path) {
    // Returns null if the asset cannot be opened. Otherwise the caller owns the reader, which
    // decodes with the platform default charset, and closing it also closes the asset stream.
    InputStreamReader reader = null;
    try {
      InputStream open = context.getAssets().open(path);
      reader = new InputStreamReader(open);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return reader;
  }

  /**
   * 解析sdk版本
   */
  public static String parseSdk4Assets(Context context) {
    String pliginName = null;
    // try-with-resources closes the asset stream. A missing file or read error leaves the result
    // null. The file is read as Java properties, and the sdkVersion key is returned, or null if
    // that key is absent.
    try (InputStream open = context.getAssets().open(SDK_VERSION_PATH)) {
      Properties sdkProperties = new Properties();
      sdkProperties.load(open);
      pliginName = sdkProperties.getProperty("sdkVersion");
    } catch (IOException e) {
      e.printStackTrace();
    }

    return pliginName;
  }

  public String getAssetsPath() {
    return assetsPath;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public String getEnter() {
    return enter;
  }

  public String getMd5() {
    return md5;
  }

  public String getName() {
    return name;
  }

  public String getPackageId() {
    return packageId;
  }

  public String getVersion() {
    return version;
  }

  public boolean isBase() {
    return isBase;
  }

  public boolean isHasCode() {
    return hasCode;
  }

  public boolean isHasRes() {
    return hasRes;
  }

  public boolean isHasSoLib() {
    return hasSoLib;
  }

  void setAssetsPath(String assetsPath) {
    this.assetsPath = assetsPath;
  }

  void setBase(boolean base) {
    isBase = base;
  }

  void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public void setEnter(String enter) {
    this.enter = enter;
  }

  public void setHasCode(boolean hasCode) {
    this.hasCode = hasCode;
  }

  public void setHasRes(boolean hasRes) {
    this.hasRes = hasRes;
  }

  public void setHasSoLib(boolean hasSoLib) {
    this.hasSoLib = hasSoLib;
  }

  void setMd5(String md5) {
    this.md5 = md5;
  }

  void setName(String name) {
    this.name = name;
  }

  void setPackageId(String packageId) {
    this.packageId = packageId;
  }

  void setVersion(String version) {
    this.version = version;
  }

  @Override
    public String toString() {
        // The text leaves out isBase, hasCode, hasRes and hasSoLib.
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

    public PluginConfig() { }

  /**
   * Root object of the plugin configuration JSON, with both maps keyed by a short plugin id such
   * as content or replace.
   */
  public static class AllPluginConfig {
    private Map<String, PluginConfig> base;
    private Map<String, PluginConfig> other;

    public AllPluginConfig(Map<String, PluginConfig> base, Map<String, PluginConfig> other) {
      this.base = base;
      this.other = other;
        // Keeps and mutates the caller's base map rather than a copy. Afterwards getBase returns
        // base plus other, with other's entry winning on a shared key, while getOther returns
        // other unchanged.
        this.base.putAll(this.other);
    }

    public Map<String, PluginConfig> getBase() {
        return base;
    }

    public Map<String, PluginConfig> getOther() {
      return other;
    }


  }

}
