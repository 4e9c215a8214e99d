package com.rennonix.gamesdk.outer;

import android.content.Context;

/**
 * The SDK's process-wide space; uninit drops it, so the next getInstance makes a new one.
 */
public class TTSDKSpace {

    private static TTSDKSpace instance;

    private TTSDKSpace() {
    }

    public static synchronized TTSDKSpace getInstance(Context context) {
        if (instance == null) {
            instance = new TTSDKSpace();
        }
        return instance;
    }

    public void uninit() {
        synchronized (TTSDKSpace.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
