package com.alnovio.cooperationyoda.internal;

import android.content.Context;

import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.internal.SDKExceptionHandler;

/**
 * The live-video SDK's crash logging: once initialised, uncaught exceptions go to the SDK log and
 * then to the handler that was there before.
 */
public class CrashHandler {

    private static CrashHandler instance = new CrashHandler();

    private SDKExceptionHandler handler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        Logger.prepare(context);
        if (handler == null) {
            handler = new SDKExceptionHandler();
        }
    }
}
