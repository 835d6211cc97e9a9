package com.allezo.yixinfa.receiver;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * 应用安装、更新、卸载广播
 */
public class PackageReceiver extends BaseReceiver {

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        return filter;
    }
}
