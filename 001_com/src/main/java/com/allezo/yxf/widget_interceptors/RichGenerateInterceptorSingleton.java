/*
 * Holds one shared RichAdInterceptor, created when the enum is first loaded.
 */
package com.allezo.yxf.widget_interceptors;

public enum RichGenerateInterceptorSingleton {
    INSTANCE;

    private final RichAdInterceptor interceptor = new RichAdInterceptor();

    public RichAdInterceptor getInterceptor() {
        return interceptor;
    }
}
