/*
 * Runnable that resolves its softly held object at run time: when the reference has been cleared
 * it logs an error and skips, otherwise it calls onRun with the non-null object.
 */
package com.allezo.component.utils;

import androidx.annotation.NonNull;

import java.lang.ref.SoftReference;

/**
 * @Description 使用 SoftReference 代理对象
 */

public abstract class SoftRunnable<T> extends SoftCls<T> implements Runnable {

    public SoftRunnable(T object) {
        super(object);
    }

    protected abstract void onRun(@NonNull T object);

    public void run() {
        if (this.softReference == null) {
            LogUtils.e("SoftRunnable.softReference == null");
            return;
        }
        T o = softReference.get();
        if (o == null) {
            LogUtils.e("SoftRunnable. softReference.get() == null");
            return ;
        }
        onRun(o);
    }

}
