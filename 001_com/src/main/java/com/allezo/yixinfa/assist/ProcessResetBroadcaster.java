/*
 * Sends the "android.intent.action.ALLEZO_PROCESS_RESET" broadcast through the application
 * context, optionally with an integer "temp_pull_up_time" extra.
 */
package com.allezo.yixinfa.assist;

import android.app.Application;
import android.content.Intent;

import com.allezo.yixinfa.EsApplication;

/**
 * 独立进程刷新项目的工具类
 */
@Deprecated
public class ProcessResetBroadcaster {

    public static void sendResetWithPullUpTime(int tempPullUpTime) {
        Application application = EsApplication.getInstance();
        Intent intent = createResetIntent();
        intent.putExtra("temp_pull_up_time", tempPullUpTime);
        application.sendBroadcast(intent);
    }

    /**
     * 发送重置进程的广播
     */
    public static void sendResetBroadcast() {
        Application application = EsApplication.getInstance();
        application.sendBroadcast(createResetIntent());
    }

    /**
     * Both senders build their intent here, so the action and flags stay identical whether or not
     * the extra is added.
     */
    private static Intent createResetIntent() {
        Intent intent = new Intent("android.intent.action.ALLEZO_PROCESS_RESET");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


}
