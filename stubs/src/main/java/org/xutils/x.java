package org.xutils;

// Stand-in for xUtils3 (not served): only the members the player calls; see HttpManager.

import android.app.Application;

public final class x {

    private static HttpManager httpManager;

    private x() {
    }

    public static synchronized HttpManager http() {
        if (httpManager == null) {
            httpManager = new HttpManager();
        }
        return httpManager;
    }

    public static class Ext {
        static Application app;
        static boolean debug;

        public static void init(Application app) {
            Ext.app = app;
        }

        /** Logs each request when on. */
        public static void setDebug(boolean debug) {
            Ext.debug = debug;
        }
    }
}
