package app.concurrent;

import java.lang.ref.WeakReference;

/**
 * Base for listeners that must not keep their target alive.
 */
public class WeakHolder<T> {

    protected final WeakReference<T> reference;

    public WeakHolder(T object) {
        this.reference = new WeakReference<>(object);
    }
}
