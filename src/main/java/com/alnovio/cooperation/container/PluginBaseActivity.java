/*
 * Serves as the base activity for plugin screens. Resources, assets, theme and class loader are
 * looked up in PluginManager under the id the subclass returns from getPackageId, and each falls
 * back to the host activity's own when the manager returns null. Every startActivity call for a
 * named class is rerouted to the placeholder under one action, with the target class carried as an
 * extra; an implicit intent goes out as it is.
 */
package com.alnovio.cooperation.container;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;

import com.alnovio.cooperation.internal.PluginManager;

/**
 * 基础Activity
 * Fragment Activity as base activity
 */
public abstract class PluginBaseActivity extends FragmentActivity {

    private static final String ACTION = "com.alnovio.cooperation.action.startactivity";

    protected abstract String getPackageId();

    @Override
    public void startActivity(Intent intent) {
        if (intent.getComponent() == null) {
            super.startActivity(intent);
            return;
        }
        // 包名 + 类名
        String id = intent.getComponent().getClassName();
        // The caller's extras, flags and data go with it; the placeholder is named, as its intent
        // filter takes no data.
        Intent action = new Intent(ACTION).putExtras(intent).addFlags(intent.getFlags())
                .setDataAndType(intent.getData(), intent.getType()).setClass(this, DefaultActivity.class);
        action.putExtra("realClassName", id); // 隐式启动Activity真实路径
        super.startActivity(action);
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = PluginManager
                .getInstance()
                .getTheme(getPackageId());
        if (theme == null) {
            theme = super.getTheme();
        }
        return theme;
    }

    @Override
    public AssetManager getAssets() {
        // Goes through getResources so that assets come from the same plugin resources as
        // everything else, or from the host when there are none.
        return getResources().getAssets();
    }

    @Override
    public Resources getResources() {
        Resources resources = PluginManager
                .getInstance()
                .getResource(getPackageId());
        if (resources == null) {
            resources = super.getResources();
        }
        return resources;
    }

    @Override
    public ClassLoader getClassLoader() {
        ClassLoader classLoader = PluginManager
                .getInstance()
                .getClassLoader(getPackageId());
        if (classLoader == null) {
            classLoader = super.getClassLoader();
        }
        return classLoader;
    }

}
