package com.brisaro.HOGame;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the game's activity once it is bound, without keeping it alive.
 */
public class ActivityBinder {

    private static WeakReference<Activity> bound = new WeakReference<Activity>(null);

    public static void bind(Activity activity) {
        bound = new WeakReference<Activity>(activity);
    }
}
