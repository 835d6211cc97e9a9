/*
 * Presenter type that adds nothing beyond the AppLifecycle contract it extends.
 */
package com.allezo.yixinfa.external;

import com.allezo.yixinfa.AppLifecycle;

public interface ExternalPresenter extends AppLifecycle {
}
