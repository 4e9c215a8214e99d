package com.rennonix.gamesdk.outer.util;

/**
 * The SDK's log, written to the Android log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
