/*
 * Implements the host's lazy-plugin API by passing each call straight to the PluginManager
 * singleton; unLoad maps to its unloadPlugin method.
 */
package com.alnovio.cooperationyoda.container;

import com.alnovio.cooperation.internal.PluginManager;

public class InvokeLazyPluginApiImpl implements InvokeLazyPluginApi {
    @Override
    public void execute(String pluginId, String methodName) {
        PluginManager.getInstance().execute(pluginId, methodName);
    }

    @Override
    public void lazyLoad(String pluginId) {
        PluginManager.getInstance().lazyLoad(pluginId);
    }

    @Override
    public void unLoad(String pluginId) {
        PluginManager.getInstance().unloadPlugin(pluginId);
    }
}
