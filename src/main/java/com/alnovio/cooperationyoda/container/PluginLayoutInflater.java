/*
 * LayoutInflater whose cloneInContext returns the same instance, so an inflater cloned for another
 * context keeps inflating with the context this one was built with.
 */
package com.alnovio.cooperationyoda.container;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * 插件加载layout资源
 */

public class PluginLayoutInflater extends LayoutInflater {


    public PluginLayoutInflater(Context context) {
        super(context);
    }

    public PluginLayoutInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return this;
    }
}
