package com.alnovio.cooperation.internal;

/**
 * Told by CopyRunnable whether the plugin install succeeded.
 */
interface RunnableCallback {

	void done(boolean success);
}
