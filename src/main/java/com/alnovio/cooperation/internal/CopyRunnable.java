package com.alnovio.cooperation.internal;

import android.content.Context;

import com.alnovio.cooperation.container.bean.PluginConfig;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.internal.util.InstallUtil;
import com.google.gson.Gson;

/**
 * Installs the plugin, then always reports the result to callback, true or false. A plugin that
 * ships a build stamp beside its APK is installed by its stamp (yoda's InstallUtil).
 */
class CopyRunnable implements Runnable {

	private static final String TAG = "CopyRunnable";

	private Context appContext;
	private PluginConfig config;
	private RunnableCallback callback;

	public CopyRunnable(Context context, PluginConfig config,
			RunnableCallback callback) {
		appContext = context;
		this.config = config;
		this.callback = callback;
	}

	@Override
	public void run() {
		boolean ret = PluginManager.shippedBuild(appContext, config) > 0
				? com.alnovio.cooperationyoda.internal.util.InstallUtil.installPlugin(appContext, new Gson().fromJson(
						new Gson().toJson(config), com.alnovio.cooperationyoda.container.bean.PluginConfig.class))
				: InstallUtil.installPlugin(appContext, config);
		Logger.d(TAG, "install ret= " + ret);
		// callback must be non-null; it runs even when the install fails.
		callback.done(ret);
	}

}
