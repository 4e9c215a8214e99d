/*
 * Forwards each lazy-plugin call (run a method, load, unload) for a package id unchanged to the
 * PluginManager singleton, so callers depend only on the InvokeLazyPluginApi interface.
 */
package com.alnovio.cooperation.container;

import com.alnovio.cooperation.internal.PluginManager;
import com.alnovio.cooperationyoda.container.InvokeLazyPluginApi;

public class InvokeLazyPluginApiImpl implements InvokeLazyPluginApi {

    @Override
    public void execute(String packageId, String method) {
        PluginManager.getInstance().execute(packageId, method);
    }

    @Override
    public void lazyLoad(String packageId) {
        PluginManager.getInstance().lazyLoad(packageId);
    }

    @Override
    public void unLoad(String packageId) {
        PluginManager.getInstance().unloadPlugin(packageId);
    }

}
