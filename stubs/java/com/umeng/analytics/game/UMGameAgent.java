/*
 * Stand-in for Umeng's game analytics (com.umeng.analytics.game), which no registry serves: it
 * only logs what the game hands it, under the tag "Umeng".
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {

    private static void log(String msg) {
        Log.i("Umeng", msg);
    }

    public static void setDebugMode(boolean debug) {
        log("setDebugMode " + debug);
    }

    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    public static void startWithConfigure(MobclickAgent.UMAnalyticsConfig config) {
        log("startWithConfigure " + config);
    }

    public static void setPlayerLevel(int level) {
        log("setPlayerLevel " + level);
    }

    public static void onEvent(Context context, String eventId) {
        log("onEvent " + eventId);
    }

    public static void onPause(Context context) {
        log("onPause");
    }

    public static void onResume(Context context) {
        log("onResume");
    }
}
