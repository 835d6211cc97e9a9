/*
 * On boot completion, checks a locally stored switch and, unless boot start is disabled, marks the
 * next start as a first boot through StartupHelper, then opens the app's launcher activity if the
 * application has not been launched yet. The early return skips both steps, so a disabled start
 * leaves the first-boot flag untouched.
 */
package com.allezo.yixinfa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.allezo.common.log.LogUtils;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.helper.StartupHelper;

/**
 * 开机完成广播接收类
 */

public class BootCompletedReceiver extends BroadcastReceiver {
    public BootCompletedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 从 SharedPreferences 中获取之前保存的 isDisableBootUp 属性值
        SharedPreferences sharedPreferences = context.getSharedPreferences("isDisableBootUp", Context.MODE_PRIVATE);
        // The preference file and the key share one name, and a missing key counts as boot start
        // enabled.
        if (sharedPreferences.contains("isDisableBootUp") && sharedPreferences.getBoolean("isDisableBootUp",false)){
            LogUtils.i("本地获取isDisableBootUp属性值 禁用开机自启");
            return;
        }

        LogUtils.e("BOOT_COMPLETED , 第一次启动置为true");
        StartupHelper.setFirstBoot(context, true);

        // 应用尚未启动时通过启动页拉起
        if(!EsApplication.isLaunched()){
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null)
            {
                Intent launchIntent = packageManager.getLaunchIntentForPackage("com.allezo.yixinfa");
                if (launchIntent != null)
                {
                    context.startActivity(launchIntent);
                }
                else
                {
                    LogUtils.e("GetLaunchIntentForPackage is Null");
                }
            }
        }
    }
}
