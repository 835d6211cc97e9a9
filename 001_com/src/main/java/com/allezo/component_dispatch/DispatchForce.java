/*
 * Adds a debounced full refresh to forced switching. Each moveSlot call cancels any pending
 * message 223 and posts a new one on the main looper a minute later, so a burst of calls leads to
 * a single refreshAllScreens.
 */
package com.allezo.component_dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.Logger;

/**
 * 不续播
 */
public class DispatchForce extends DispatchForceBasic {

    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            if (223 == what) {
                Logger.debug("下载完成后延迟1min 刷新");
                DispatchManager.getInstance().refreshAllScreens();
            }
        }
    };

    @Override
    public void moveSlot(int to, int slotId) {
        super.moveSlot(to, slotId);
        refreshHandler.removeMessages(223);
        refreshHandler.sendEmptyMessageDelayed(223, 60 * 1000);
    }

}
