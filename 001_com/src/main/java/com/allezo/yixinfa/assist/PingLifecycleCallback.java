package com.allezo.yixinfa.assist;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的页面：数量大于 0 即在前台；设备禁用时关闭注册页以外的页面
 */
public class PingLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private final List<Activity> activities = new ArrayList<>();

    public PingLifecycleCallback(EsApplication application) {
    }

    public int getStackCount() {
        return activities.size();
    }

    public void finishDeviceNumberActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(activity instanceof RegisterActivity)) activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
