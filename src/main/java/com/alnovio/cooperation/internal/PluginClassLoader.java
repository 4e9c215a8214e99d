/*
 * Loads a plugin's classes child-first: names not starting with android come from the plugin's own
 * dex before the parent, while android names go straight to the parent.
 */
package com.alnovio.cooperation.internal;

import dalvik.system.DexClassLoader;

public class PluginClassLoader extends DexClassLoader {

	private static final String TAG = "PluginClassLoader";

	private ClassLoader parent;

	public PluginClassLoader(String dexPath, String optimizedDirectory,
			String librarySearchPath, ClassLoader parent) {
		super(dexPath, optimizedDirectory, librarySearchPath, parent);
		this.parent = parent;
	}

	@Override
	public Class<?> loadClass(String className) throws ClassNotFoundException {
		// 这里对android的基础类进行过滤，交给父类处理..
		if (className.startsWith("android")) {
			return parent.loadClass(className);
		}
		Class<?> clazz;
		try {
			clazz = findClass(className);
		} catch (ClassNotFoundException e) {
			clazz = parent.loadClass(className);
		}
		return clazz;
	}

	/**
	 * Searches only this dex and returns null instead of throwing, so DispatchClassLoader can move
	 * on to the next plugin.
	 */
	public Class<?> loadClassFromPlugin(String name) {
		try {
			return findClass(name);
		} catch (ClassNotFoundException e) {
		}
		return null;
	}

}
