package com.allezo.yixinfa.register;

import com.allezo.yixinfa.AppLifecycle;

/**
 * 注册的presenter
 */
public interface RegisterPresenter extends AppLifecycle {
}
