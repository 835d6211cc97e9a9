package org.xutils.http.loader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

// Stand-in for xUtils3 (not served): only the members the player calls; see HttpManager.

public final class LoaderFactory {

    private static final HashMap<Type, Loader> converterHashMap = new HashMap<>();

    static {
        converterHashMap.put(File.class, new FileLoader());
    }

    private LoaderFactory() {
    }

    /** A fresh loader for the result type, null when none is registered. */
    public static Loader<?> getLoader(Type type) {
        Loader<?> loader = converterHashMap.get(type);
        return loader == null ? null : loader.newInstance();
    }

    public static <T> void registerLoader(Type type, Loader<T> loader) {
        converterHashMap.put(type, loader);
    }
}
