package com.alnovio.cooperation.internal;

import android.content.Context;

import com.alnovio.cooperation.container.bean.PluginConfig;
import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.internal.util.InstallUtil;

/**
 * Installs the plugin, then always reports the result to callback, true or false.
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
		boolean ret = InstallUtil.installPlugin(appContext, config);
		Logger.d(TAG, "install ret= " + ret);
		// callback must be non-null; it runs even when the install fails.
		callback.done(ret);
	}

}
