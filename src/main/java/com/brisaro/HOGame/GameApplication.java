package com.brisaro.HOGame;

import android.app.Application;

/**
 * The app's Application: the SDKs must be prepared here, before GameApp starts.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.getInstance().prepare(this);
    }
}
