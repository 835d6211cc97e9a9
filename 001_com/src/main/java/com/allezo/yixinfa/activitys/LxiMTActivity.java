/*
 * Maps D-pad key releases to previous, next and toggle calls on ComponentManager, but only while a
 * stored ResponseLxiMT is present and open. Each key release rereads that response from the
 * HttpManager store and ignores keys that come less than 2 seconds after the last handled one.
 * When the toggle flag is true and the response gives a positive delay, it schedules ResumeTask to
 * toggle again after that delay. The activity registers itself as the interrupt listener, so
 * ComponentManager can read that flag through onPlayInterrupt.
 */
package com.allezo.yixinfa.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.allezo.common.HttpManager;
import com.allezo.common.log.LogUtils;
import com.allezo.component.ComponentManager;
import com.allezo.yixinfa.bean.ResponseLxiMT;

import java.lang.ref.WeakReference;

public class LxiMTActivity extends BasicActivity implements ComponentManager.OnPlatInterruptListener {


    /**
     * Time of the last handled key. It starts at 0, so the first key is always handled.
     */
    private long lastKeyTime;
    /**
     * Last value returned by ComponentManager.toggle. It stays false until the centre key is
     * handled, so next and previous do nothing before that.
     */
    private boolean playing;
    private ResumeTask resumeTask = null;
    private Handler handler2 = new Handler();
    private ResponseLxiMT response;

    /**
     * Sync playing is turned on when no ResponseLxiMT is stored or it is closed, and off when it
     * is open.
     */
    public static void updateSyncPlaying() {
        ResponseLxiMT mt = HttpManager.getInstance().getStore().get("ResponseLxiMT", ResponseLxiMT.class);

        boolean sync = (mt == null) || !mt.getOpen();
        ComponentManager.getInstance().setNeedSyncPlaying(sync);
    }

    private void playNextIfOpen() {
        if (response != null && response.getOpen() && playing) {
            ComponentManager.getInstance().playNext();
        }
    }

    private void playPreviousIfOpen() {
        if (response != null && response.getOpen() && playing) {
            ComponentManager.getInstance().playPrevious();
        }
    }

    private void togglePlayback() {
        if (response != null && response.getOpen()) {
            playing = ComponentManager.getInstance().toggle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentManager.getInstance().setOnPlatInterruptListener(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reread on every key release, so onPlayInterrupt and the helpers see the latest stored
        // value.
        response = HttpManager.getInstance().getStore().get("ResponseLxiMT", ResponseLxiMT.class);

        if (response != null && response.getOpen()) {
            int delayMillis = response.getDelayMillis();
            long now = System.currentTimeMillis();

            // keys within 2 seconds of the last handled one are ignored
            long elapse = (now - lastKeyTime);
            // Example: a key at 5000 ms after one handled at 3500 ms is 1500 ms later and is
            // skipped. lastKeyTime stays 3500, so a key at 5600 ms is handled.
            if (elapse < 2000L) {
                return super.onKeyUp(keyCode, event);
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_UP:
                    this.playPreviousIfOpen();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    this.playNextIfOpen();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    this.togglePlayback();
                    break;
                default:
                    break;
            }

            // Set for every key past the window, including keys that match no case.
            lastKeyTime = now;

            // Each handled key restarts the delay while the flag is true. removeCallbacks drops
            // any pending run before the new post, so only the latest key counts.
            if (playing) {
                if (delayMillis > 0) {
                    if (null == resumeTask) {
                        resumeTask = new ResumeTask(this);
                    }
                    handler2.removeCallbacks(resumeTask);
                    LogUtils.i("delayMillis : " + delayMillis);
                    handler2.postDelayed(resumeTask, delayMillis);
                }
            }

        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onPlayInterrupt() {
        // Before any key release, response is still null, so this returns false.
        if (response == null || !response.getOpen()) {
            return false;
        }

        return playing;
    }

    /**
     * Holds the activity weakly so that a pending post does not keep a finished activity
     * reachable; it does nothing once the activity is collected.
     */
    static class ResumeTask implements Runnable {
        private WeakReference<LxiMTActivity> activityRef;

        public ResumeTask(LxiMTActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            LxiMTActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.playing) {
                    LogUtils.i("去除 暂停状态");
                    activity.togglePlayback();
                }
            }
        }
    }
}
