/*
 * Holds an object through a SoftReference, which the garbage collector may clear under memory
 * pressure.
 */
package com.allezo.component.utils;

import java.lang.ref.SoftReference;

/**
 * @Description 使用 SoftReference 代理对象
 */

public class SoftCls<T> {

    protected final SoftReference<T> softReference;

    public SoftCls(final T object) {
        this.softReference = new SoftReference<T>(object);
    }

}
