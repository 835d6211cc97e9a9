/*
 * Broadcast receiver that forwards media mount to UDiskManager.load and unmount to
 * UDiskManager.release, and drops mount broadcasts that arrive too close together.
 */
package com.allezo.udisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;

/**
 * <p/>
 * 外部存储 插拔卡 监听广播
 */
public class UDiskReceiver extends BroadcastReceiver {

    /**
     * 判断 是否为单次广播 就是不经常插拔，如果插拔灵敏时调小此时间 或直接关闭
     */
    private static long lastTime;
    /**
     * Window in milliseconds: a call within 300 ms of the previous call counts as a repeat.
     */
    private static final int DEFAULT_TIME = 300;

    public static boolean isSingle() {
        long currentTime = System.currentTimeMillis();
        long detal = currentTime - lastTime;
        // lastTime advances on every call, including dropped ones, so mounts at 0 and 200 ms drop
        // the second, while 0 and 400 ms both pass; the very first call compares against 0 and
        // passes.
        lastTime = currentTime;
        return detal <= DEFAULT_TIME;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // ACTION_MEDIA_MOUNTED 准备挂载 ACTION_MEDIA_UNMOUNTED卸载
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            Logger.debug("ACTION_MEDIA_MOUNTED 收到SD卡插广播消息");
            // 屏蔽短时间内重复发送的广播
            boolean isSingle = isSingle();
            if(isSingle){
                Logger.error("这个广播刚接收到 不收了");
                return;
            }
            UDiskManager.INITIALIZE.load();
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
            Logger.debug("ACTION_MEDIA_UNMOUNTED 收到SD卡拔广播消息");
            // Unmount broadcasts are not debounced.
            UDiskManager.INITIALIZE.release();
        }
    }
}
