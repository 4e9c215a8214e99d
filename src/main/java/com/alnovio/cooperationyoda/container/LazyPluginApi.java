/*
 * Host-side interface for lazy plugins: init sets them up with a Context, and doWork hands their
 * PluginConfig list to a Callback.
 */
package com.alnovio.cooperationyoda.container;

import android.content.Context;

import com.alnovio.cooperationyoda.container.bean.PluginConfig;

import java.util.List;

public interface LazyPluginApi {

    interface Callback {
        void done(List<PluginConfig> plugins);
    }

    /**
     * 初始化所有懒加载插件
     */
    void init(Context context);

    /**
     * 请求数据，并回调所有懒加载插件
     */
    void doWork(Callback callback);
}
