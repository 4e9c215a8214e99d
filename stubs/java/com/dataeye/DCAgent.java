/*
 * Stand-in for DataEye's analytics SDK (com.dataeye), which no registry serves: it only logs what
 * the game hands it, under the tag "DataEye".
 */
package com.dataeye;

import android.content.Context;
import android.util.Log;

public class DCAgent {

    static void log(String msg) {
        Log.i("DataEye", msg);
    }

    public static void setDebugMode(boolean debug) {
        log("setDebugMode " + debug);
    }

    public static void setReportMode(int mode) {
        log("setReportMode " + mode);
    }

    public static void initConfig(Context context, String appId, String channel) {
        log("initConfig appId=" + appId + ", channel=" + channel);
    }

    public static void onPause(Context context) {
        log("onPause");
    }

    public static void onResume(Context context) {
        log("onResume");
    }

    public static void onKillProcessOrExit() {
        log("onKillProcessOrExit");
    }
}
