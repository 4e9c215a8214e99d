package com.alnovio.cooperation.internal;

import com.alnovio.cooperation.container.util.log.Logger;

/**
 * Becomes the default handler of uncaught exceptions on construction: each one is written to the
 * SDK log, then handed on to the handler that was there before.
 */
public class SDKExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "SDKExceptionHandler";

	private final Thread.UncaughtExceptionHandler previous;

	public SDKExceptionHandler() {
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.e(TAG, "uncaught exception in " + thread.getName() + ": " + ex);
		Logger.e(ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
