/*
 * Holds an object through a caller-supplied WeakReference, which may be null or cleared later.
 */
package com.allezo.component.utils;

import java.lang.ref.WeakReference;

/**
 * @Description 使用 WeakReference 代理对象
 */

public class StaticCls<T> {

    protected final WeakReference<T> weakReference;

    public StaticCls(final WeakReference<T> weakReference) {
        this.weakReference = weakReference;
    }

}
