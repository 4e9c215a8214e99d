/*
 * Keeps one lazily created instance that loads a core manager class from the version directory's
 * pre.apk through a DexClassLoader and then passes calls on to it. loadPreCore has to succeed
 * before setOrientation or release are called, because both use coreManager without a null check.
 * The getters return "" or 0 while no core manager is loaded. release clears the instance, so the
 * next getInstance builds a new one.
 */
package com.rennonix.gamesdk.preload;

import android.app.Activity;
import android.content.Context;

import com.rennonix.gamesdk.outer.ICoreManagerVersionWapper;
import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.TTSDKSpace;
import com.rennonix.gamesdk.outer.model.GameParamInfo;
import com.rennonix.gamesdk.outer.model.RootDir;
import com.rennonix.gamesdk.outer.model.VersionDir;
import com.rennonix.gamesdk.outer.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;

public class PreLoader  {

    private static PreLoader instance = null;
    private ICoreManagerVersionWapper coreManager;
    private Context context;

    private PreLoader() {
    }

    public static PreLoader getInstance() {
        if (instance == null) {
            instance = new PreLoader();
        }

        return instance;
    }

    /**
     * Loads the dex code of pre.apk with the version directory's pre-apk folder as the
     * optimized-output directory and no native library path; a missing apk throws, and loadPreCore
     * wraps that error.
     */
    private ClassLoader createClassLoader(VersionDir versionDir) {
        File dexOutputDir = versionDir.getPreApkDir();
        File apk = versionDir.getPreApk();
        if (!apk.exists()) {
            throw new RuntimeException("pre.apk no exists");
        }

        // Making the app's class loader the parent means that classes the app already has, such as
        // ICoreManagerVersionWapper, resolve to the same type on both sides, which lets the cast
        // in loadPreCore succeed.
        DexClassLoader classLoader = new DexClassLoader(apk.getAbsolutePath(), dexOutputDir.getAbsolutePath(), null, context.getClassLoader());
        return classLoader;
    }

    public void setOrientation(int orientation) {
        coreManager.updateOrientation(orientation);
    }

    /**
     * 加载pre.apk
     */
    public void loadPreCore(Context context, boolean isDebugMode, GameParamInfo gameParamInfo,  int orientation, IOperateCallback operateCallback, Activity activity) {
        // The application context is stored instead of the one passed in, so the singleton keeps
        // no reference to an activity.
        this.context = context.getApplicationContext();
        try {
            Log.d("TTSDK: LoadPre", "pre load ");
            String gamePackageName = context.getPackageName();
            Log.d("TTSDK: LoadPre", "game package name " + gamePackageName);
            VersionDirResolver versionDirResolver = new VersionDirResolver(context, isDebugMode, RootDir.getInstance(context));
            VersionDir versionDir = versionDirResolver.getVersionDir();
            Log.d("TTSDK: LoadPre","versionDir" + versionDir);

            ClassLoader classLoader = createClassLoader(versionDir);
            String clsName = "com.rennonix.gamesdk.container.PreCoreManager";
            Class cls = classLoader.loadClass(clsName);
            // newInstance needs a public no-argument constructor on the loaded class.
            coreManager = (ICoreManagerVersionWapper) cls.newInstance();
            // attach receives the version directory before init runs.
            coreManager.attach(versionDir);
            coreManager.init(context, isDebugMode, gameParamInfo, orientation, operateCallback, activity);
            Log.d("TTSDK: LoadPre", "load pre end");
        } catch (Exception e) {
            // Every failure comes back as a RuntimeException that keeps only the original message;
            // if init threw, coreManager stays assigned.
            throw new RuntimeException("cannot load pre " + e.getMessage());
        }
    }

    /**
     * TTSDKSpace is uninitialized while context is still set, and only after that are the fields
     * and the instance cleared.
     */
    public void release() {
        TTSDKSpace.getInstance(context).uninit();
        coreManager.uninit(null);
        context = null;
        coreManager = null;
        instance = null;
    }


    /**
     * Like the getters below, this returns the core manager's value, or an empty default when none
     * is loaded.
     */
    public String getSession(){
        if(coreManager != null){
            return coreManager.getSession();
        }
        return "";
    }



    public long getUid(){
        if(coreManager != null){
            return coreManager.getUid();
        }
        return 0;
    }

    public int getGameId(){
        if(coreManager != null){
            return coreManager.getGameId();
        }
        return 0;
    }

    public String getCpId() {
        if (coreManager != null) {
            return coreManager.getCpId();

        } else {
            return "";
        }
    }

    public String getAccountName(){
        if(coreManager != null){
            return coreManager.getAccountName();
        }
        return "";
    }


}
