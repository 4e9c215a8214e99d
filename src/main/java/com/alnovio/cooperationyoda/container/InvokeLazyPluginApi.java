package com.alnovio.cooperationyoda.container;

/**
 * 宿主对懒加载插件的 api
 */

public interface InvokeLazyPluginApi {
    /**
     * 请求执行插件中某个功能点
     */
    void execute(String pluginId, String methodName);

    /**
     * 加载插件
     */
    void lazyLoad(String pluginId);

    /**
     * 卸载插件
     */
    void unLoad(String pluginId);

}
