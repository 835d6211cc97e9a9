/*
 * Process-wide singleton that passes every Activity lifecycle event on to the listeners added
 * through addLifecycleCallback, in the order they were added. It also keeps a stack of activities
 * that have been created but not yet destroyed. getTopActivity reads that stack, so it reports the
 * most recently created live activity, not the one most recently resumed. init only records the
 * Application, and isInit reports whether that happened; neither affects dispatch.
 */
package com.allezo.yxf.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

final class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private final Stack<Activity> stack = new Stack<>();

    private Application application;

    /**
     * Duplicates are not filtered, so a listener added twice gets each event twice; nothing here
     * removes entries.
     */
    private ArrayList<Application.ActivityLifecycleCallbacks> activityLifecycleCallbacks =
            new ArrayList<>();

    private static final ActivityLifecycleCallback mActivityLifecycleCallback =
            new ActivityLifecycleCallback();

    private ActivityLifecycleCallback() {}

    public static ActivityLifecycleCallback getInstance() {
        return mActivityLifecycleCallback;
    }

    /**
     * 添加生命周期回调接口
     *
     * @param callbacks
     *            生命周期监听
     */
    public void addLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        activityLifecycleCallbacks.add(callbacks);
    }

    /**
     * Catches the exception that peek throws on an empty stack and returns null instead; e.g.
     * create A, create B, destroy B leaves A on top.
     */
    public Activity getTopActivity() {
        try {
            Activity topActivity = stack.peek();
            return topActivity;
        } catch (EmptyStackException e) {
            return null;
        }
    }

    public void init(Application app) {
        this.application = app;
    }

    public boolean isInit() {
        return application != null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Pushed before the listeners run, so a listener calling getTopActivity here already sees
        // this activity.
        stack.push(activity);
        for (int i = 0; i < activityLifecycleCallbacks.size(); i++) {
            activityLifecycleCallbacks.get(i).onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (int i = 0; i < activityLifecycleCallbacks.size(); i++) {
            activityLifecycleCallbacks.get(i).onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (int i = 0; i < activityLifecycleCallbacks.size(); i++) {
            activityLifecycleCallbacks.get(i).onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (int i = 0; i < activityLifecycleCallbacks.size(); i++) {
            activityLifecycleCallbacks.get(i).onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (int i = 0; i < activityLifecycleCallbacks.size(); i++) {
            activityLifecycleCallbacks.get(i).onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (int i = 0; i < activityLifecycleCallbacks.size(); i++) {
            activityLifecycleCallbacks.get(i).onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the activity from wherever it sits, so destroying A while B is above it keeps
        // the stack accurate; it is gone before listeners run.
        stack.removeElement(activity);
        for (int i = 0; i < activityLifecycleCallbacks.size(); i++) {
            activityLifecycleCallbacks.get(i).onActivityDestroyed(activity);
        }
    }
}
