/*
 * Reacts to package install, reinstall and removal broadcasts by reading the package name from the
 * intent data. For additions and replacements of one fixed package it asks the application's
 * AppComponent to refresh, and removals are only logged.
 */
package com.allezo.yixinfa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allezo.common.log.LogUtils;
import com.allezo.yixinfa.EsApplication;

public class PackageReceiver extends BroadcastReceiver {
    private static final String TAG = "PackageReceiver";

    public PackageReceiver() {
    }

    /**
     * Both the application instance and its component are null-checked, so the refresh is silently
     * skipped if either is not available yet.
     */
    void handlePackage(String packageName) {

        if ("com.allezo.boardcard.imp".equals(packageName)) {
            EsApplication mApplication = EsApplication.getInstance();
            if(mApplication!=null){
                EsApplication.AppComponent component = mApplication.getAppComponent();
                if (component != null) {
                    component.refresh();
                }
            }
        }


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        // For package broadcasts the data URI has the form package:name, so the scheme-specific
        // part is the bare package name.
        String pkgName = intent.getData().getSchemeSpecificPart();

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            LogUtils.d(TAG, "安装: " + pkgName);
            handlePackage(pkgName);
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            LogUtils.d(TAG, "覆盖安装: " + pkgName);
            handlePackage(pkgName);
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            LogUtils.d(TAG, "移除: " + pkgName);
        }
    }
}
