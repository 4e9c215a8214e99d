/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics), which no registry serves: it only logs
 * what the game hands it, under the tag "Umeng".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_GAME
    }

    public static class UMAnalyticsConfig {
        final String appKey;
        final String channelId;
        final EScenarioType scenarioType;

        public UMAnalyticsConfig(Context context, String appKey, String channelId, EScenarioType scenarioType) {
            this.appKey = appKey;
            this.channelId = channelId;
            this.scenarioType = scenarioType;
        }

        @Override
        public String toString() {
            return "appKey=" + appKey + ", channel=" + channelId + ", scenario=" + scenarioType;
        }
    }

    static void log(String msg) {
        Log.i("Umeng", msg);
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        log("setScenarioType " + type);
    }
}
