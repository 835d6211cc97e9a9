/*
 * Runnable that calls onRun with its weakly held object, and silently does nothing when the
 * reference is null or already cleared.
 */
package com.allezo.component.utils;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * @Description 使用 WeakReference 代理对象
 */

public abstract class StaticRunnable<T> extends StaticCls<T> implements Runnable {

    public StaticRunnable(WeakReference<T> weakReference) {
        super(weakReference);
    }

    protected abstract void onRun(@NonNull T object);

    public void run() {
        if (this.weakReference == null) {
            return;
        }
        T o = weakReference.get();
        if (o == null) {
            return ;
        }
        onRun(o);
    }

}
