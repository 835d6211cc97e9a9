package com.allezo.yixinfa;

/**
 * AdAppLifecycle：presenter 跟随页面的生命周期
 */
public interface AppLifecycle {
    void onCreate();

    void onDestroy();
}
