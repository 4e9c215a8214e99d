/*
 * Stand-in for the replace plugin (com.alnovio.cooperation.replace), the container's lazily loaded
 * plugin: its code can't be had here. apply() logs under the tag "ReplacePlugin" that it ran.
 */
package com.alnovio.cooperation.replace;

import android.util.Log;

public class DefaultReplaceApi {

    public void apply() {
        Log.i("ReplacePlugin", "apply");
    }
}
