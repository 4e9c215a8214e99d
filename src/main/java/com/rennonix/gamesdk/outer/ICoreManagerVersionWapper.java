/*
 * Declares what the loaded core must offer. It takes its version directory and is initialised with
 * the game's parameters, orientation and an activity. Init and uninit report through
 * IOperateCallback, and the core answers session and account queries.
 */
package com.rennonix.gamesdk.outer;

import android.app.Activity;
import android.content.Context;

import com.rennonix.gamesdk.outer.model.GameParamInfo;
import com.rennonix.gamesdk.outer.model.VersionDir;

/**
 * The pre core that PreLoader loads from pre.apk.
 */
public interface ICoreManagerVersionWapper {

    void attach(VersionDir versionDir);

    void init(Context context, boolean isDebugMode, GameParamInfo gameParamInfo, int orientation,
            IOperateCallback operateCallback, Activity activity);

    void uninit(IOperateCallback operateCallback);

    void updateOrientation(int orientation);

    String getSession();

    long getUid();

    int getGameId();

    String getCpId();

    String getAccountName();
}
