package com.allezo.yxf.bootstrap;

import android.app.Application;

/** The host's part: a device's process has one application, whose start (AppBootstrap) registers the activity tracker
 *  with it; the tests' JVM makes an application for each test, and the process's start registers the tracker once. */
public final class HostProcess {
    /** The tracker follows the activities of this test's application, as it follows those of a device's one. */
    public static void trackActivities(Application app) {
        app.registerActivityLifecycleCallbacks(ActivityLifecycleCallback.getInstance());
    }
}
