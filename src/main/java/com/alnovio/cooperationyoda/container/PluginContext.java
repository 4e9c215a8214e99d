/*
 * Context wrapper that serves a plugin's class loader and resources from PluginManager by package
 * id, using the wrapped context's when none is registered. Each getTheme call builds a fresh theme
 * on those resources with a platform style. updateOrientation pushes a new orientation into the
 * resource configuration.
 */
package com.alnovio.cooperationyoda.container;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.alnovio.cooperation.internal.PluginManager;

/**
 * 插件的context封装
 */

public class PluginContext extends ContextWrapper {
    private String packageId;

    public PluginContext(Context base, String packageId) {
        super(base);
        this.packageId = packageId;
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        ClassLoader classLoader = PluginManager.getInstance().getClassLoader(packageId);
        if (classLoader == null) {
            classLoader = super.getClassLoader();
        }
        return classLoader;
    }

    @Override
    public Resources getResources() {
        Resources resources = PluginManager.getInstance().getResource(packageId);
        if (resources == null) {
            resources = super.getResources();
        }
        return resources;
    }

    @Override
    public Resources.Theme getTheme() {
        // A new theme is made on every call rather than cached, so styles applied to a theme
        // returned earlier are not carried over.
        Resources.Theme theme = getResources().newTheme();
        int themeId;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Holo theme
            themeId = android.R.style.Theme_DeviceDefault; // 这里手机定制的话其实可以自己从assets读，并且指定这个主题id
        } else {
            themeId = android.R.style.Theme;
        }
        // If applying the style fails, the error is printed and the theme is returned with no
        // style applied.
        try {
            theme.applyStyle(themeId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theme;
    }


    @SuppressWarnings("deprecation")
    public void updateOrientation(int ori) {
        // The orientation is set on the configuration of whichever resources getResources()
        // returns, the plugin's or the base context's, and applied with the current display
        // metrics.
        Configuration configuration = getResources().getConfiguration();
        configuration.orientation = ori;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
}
