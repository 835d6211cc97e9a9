/*
 * Lifecycle hooks for components: create, destroy, pause when covered, resume in front.
 */
package com.allezo.component;

public interface ILifecycle {

    /**
     * 创建组件
     */
    void onCreate();

    /**
     * 释放资源
     */
    void onDestroy();

    /**
     * 被遮挡调用此方法
     */
    void onPause();

    /**
     * 在前台运行
     */
    void onResume();
}
