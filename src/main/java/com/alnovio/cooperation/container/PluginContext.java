/*
 * Wraps a host context so that code running for one plugin package sees that package's resources
 * and class loader from PluginManager, falling back to the wrapped context when the manager
 * returns null. Assets follow getResources, and a theme is built fresh from those resources on
 * each call.
 */
package com.alnovio.cooperation.container;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.alnovio.cooperation.internal.PluginManager;

/**
 * 自定义Context
 */
public class PluginContext extends ContextWrapper {

    /**
     * 模块包名
     */
    private String mPackageId;

    public PluginContext(Context base, String packageId) {
        super(base);
        this.mPackageId = packageId;
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public Resources getResources() {

        Resources resources = PluginManager
                .getInstance()
                .getResource(mPackageId);
        if (resources == null) {
            resources = super.getResources();
        }

        return resources;
    }

    @Override
    public Resources.Theme getTheme() {
        // A new theme is created on every call, so styles applied to a returned theme are not kept
        // between calls.
        Resources.Theme theme = getResources().newTheme();
        int androidTheme;
        // The device-default theme exists from API 14 onward; older releases get the plain
        // platform theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            androidTheme = android.R.style.Theme_DeviceDefault;
        } else {
            androidTheme = android.R.style.Theme;
        }

        try {
            theme.applyStyle(androidTheme, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theme;
    }

    /**
     * 获取当前模块的类加载器
     *
     * @return
     */
    @Override
    public ClassLoader getClassLoader() {

        ClassLoader classLoader = PluginManager
                .getInstance()
                .getClassLoader(mPackageId);
        if (classLoader == null) {
            classLoader = super.getClassLoader();
        }

        return classLoader;
    }

    /**
     * 更新横竖屏
     * @param orientation
     */
    public void updateOrientation(int orientation) {
        // Edits the configuration obtained from getResources and applies it through
        // updateConfiguration with the current display metrics, so the change reaches whichever
        // Resources this context resolves to, plugin or base.
        Configuration conf = getResources().getConfiguration(); // 获取设置对象
        conf.orientation = orientation;
        getResources().updateConfiguration(conf,
                getResources().getDisplayMetrics());
    }
}
