/*
 * Base activity for plugin screens that takes its class loader, resources and theme from the
 * plugin registered under getPackageId() in PluginManager. It falls back to the host activity's
 * own when that lookup returns null. Explicit startActivity calls are rerouted to DefaultActivity
 * through one fixed action.
 */
package com.alnovio.cooperationyoda.container;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;

import com.alnovio.cooperation.container.DefaultActivity;
import com.alnovio.cooperation.internal.PluginManager;

/**
 * 插件基类
 */

public abstract class PluginBaseActivity extends FragmentActivity {

    private static final String ACTION = "com.alnovio.cooperation.action.startactivity";


    @Override
    public AssetManager getAssets() {
        // Assets follow getResources(), so they come from the plugin whenever its resources are
        // loaded.
        return getResources().getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        ClassLoader classLoader = PluginManager.getInstance().getClassLoader(getPackageId());
        if (classLoader == null) {
            classLoader = super.getClassLoader();
        }
        return classLoader;
    }

    /**
     * Identifies the plugin whose loader, resources and theme this activity uses; it is read again
     * on every lookup.
     */
    protected abstract String getPackageId();

    @Override
    public Resources getResources() {
        Resources resources = PluginManager.getInstance().getResource(getPackageId());
        if (resources == null) {
            resources = super.getResources();
        }
        return resources;
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = PluginManager.getInstance().getTheme(getPackageId());
        if (theme == null) {
            theme = super.getTheme();
        }
        return theme;
    }

    @Override
    public void startActivity(Intent intent) {
        // An implicit intent goes out as it is.
        if (intent.getComponent() == null) {
            super.startActivity(intent);
            return;
        }
        String realClassName = intent.getComponent().getClassName();
        // 通过统一的 action 启动，真实的类名放在 extra 中
        Intent paramActivityIntent = new Intent(ACTION).putExtras(intent).addFlags(intent.getFlags())
                .setDataAndType(intent.getData(), intent.getType()).setClass(this, DefaultActivity.class);
        // The component is replaced by DefaultActivity, so the target class travels in this extra;
        // extras, flags, data and type were copied from the original intent above.
        paramActivityIntent.putExtra("realClassName", realClassName);
        super.startActivity(paramActivityIntent);
    }
}
