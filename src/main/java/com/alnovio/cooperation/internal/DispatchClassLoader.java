/*
 * Resolves classes through the parent loader first, with two fallbacks: a missing android.view
 * name is retried under the widget, webkit and app packages, and any other missing name goes to
 * the loaded plugin whose package id prefixes it. OpenPlugin installs the dispatch loader as the
 * application class loader.
 */
package com.alnovio.cooperation.internal;

import java.util.Map;

public class DispatchClassLoader extends ClassLoader {

	private static final String TAG = "DispatchClassLoader";

	private static final String[] sClassPrefixList = { "android.widget.",
			"android.webkit.", "android.app." };

	private ClassLoader parent;

	public DispatchClassLoader(ClassLoader parent) {
		super(parent);
		this.parent = parent;
	}

	private Class<?> loadViewClass(String prefix, String name) {
		Class<?> result = null;
		try {
			result = parent.loadClass(prefix + name);
		} catch (ClassNotFoundException e) {
		}
		return result;
	}

	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		Class<?> result;
		try {
			result = parent.loadClass(name);
		} catch (ClassNotFoundException e) {
			if (name.startsWith("android.view")) {
				// For android.view.WebView the tail is WebView, tried as android.widget.WebView,
				// then android.webkit.WebView, then android.app.WebView.
				String viewname = name.split("android.view.")[1];
				for(String prefix : sClassPrefixList) {
					result = loadViewClass(prefix, viewname);
					if(result != null) {
						return result;
					}
				}
				throw new ClassNotFoundException("can not found class " + name);
			}
			result = loadPluginClass(name);
		}
		return result;
	}

	public Class<?> loadPluginClass(String name) throws ClassNotFoundException {
		Map<String, Plugin> mLoadedPlugins = PluginManager.getInstance().getPlugins();
		for (String packageId : mLoadedPlugins.keySet()) {
			if (name.startsWith(packageId)) {
				// loadClassFromPlugin searches only that plugin's own dex, so this lookup never
				// falls back into this loader again.
				Class<?> result = ((PluginClassLoader) mLoadedPlugins.get(
						packageId).getClassLoader()).loadClassFromPlugin(name);
				if (result != null) {
					return result;
				}
			}
		}
		throw new ClassNotFoundException("can not found class " + name);
	}

}
