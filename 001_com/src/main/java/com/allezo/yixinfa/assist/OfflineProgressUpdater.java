/*
 * Relays offline progress callbacks to the play activity's offline dialog on the UI thread.
 * onProgress and onFinish store the latest values in fields and post this same object as the
 * Runnable. run reads those fields when it executes, so each post shows whatever values are
 * current at that moment.
 */
package com.allezo.yixinfa.assist;

import com.allezo.udisk.offline.IOffline;
import com.allezo.udisk.offline.OfflineDialog;
import com.allezo.yixinfa.play.PlayActivity;

import java.lang.ref.WeakReference;

/**
 * 离线播放进度更新，保证不会内存泄漏
 */
public class OfflineProgressUpdater implements IOffline.Callback, Runnable {

    /**
     * 0 while in progress, 1 after a successful finish and -1 after a failed one; it is passed to
     * updateUI unchanged.
     */
    private int result;
    private int progress;
    private String message;
    private final WeakReference<PlayActivity> activityRef;

    public OfflineProgressUpdater(PlayActivity activity) {
        this.result = 0;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onFinish(boolean success, String message) {
        this.result = success ? 1 : -1;
        this.message = message;
        PlayActivity activity = activityRef.get();
        // Nothing is posted when the activity is gone or has no dialog, but the stored values are
        // still updated.
        if (activity == null || activity.offlineDialog == null) {
            return;
        }
        activity.runOnUiThread(this);
    }

    @Override
    public void onProgress(int progress, String message) {
        this.progress = progress;
        this.message = message;
        this.result = 0;
        PlayActivity activity = activityRef.get();
        if (activity == null || activity.offlineDialog == null) {
            return;
        }
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        PlayActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        OfflineDialog offlineDialog = activity.offlineDialog;
        if (offlineDialog != null) {
            offlineDialog.updateUI(result, progress, message);
        }
    }
}
