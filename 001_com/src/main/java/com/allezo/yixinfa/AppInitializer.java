package com.allezo.yixinfa;

import app.log.Logger;

/**
 * presenter 基类
 */
public class AppInitializer implements AppLifecycle {

    @Override
    public void onCreate() {
        Logger.debug(getClass().getSimpleName() + " onCreate");
    }

    @Override
    public void onDestroy() {
        Logger.debug(getClass().getSimpleName() + " onDestroy");
    }
}
