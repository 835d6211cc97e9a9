/*
 * Turns the screen-gated activity into a lock screen. Touches, keys and back are checked against
 * the cached lock on every event, and any one of them can ask LockHandler for the password dialog
 * through message 1. A touch schedules the message lockDelay ms later, and movement beyond
 * touchSlop or lifting the finger cancels it. Keys send it at once. Once the lock is closed, back
 * and keys start the main plugin service with 180 and then act as normal. The gesture listener
 * callbacks do nothing and consume nothing.
 */
package com.allezo.yixinfa.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.allezo.yixinfa.R;
import com.allezo.yixinfa.utils.PasswordExitDialog;
import com.allezo.yxf.bean.iot.ResponseLockPassword;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.utils.AppUtils;

import java.lang.ref.WeakReference;

/**
 * A locked activity. While the lock password that LockPasswordInterceptor stores is open, back does
 * nothing, keys open the password dialog, and a touch held in place for lockDelay ms opens it too.
 */
public class ToggleActivity extends ScreenToggleActivity implements GestureDetector.OnGestureListener {

    private PasswordExitDialog passwordDialog;
    private LockHandler handler;
    private float downX, downY;
    private int touchSlop;
    /**
     * Hold time in milliseconds before a still touch opens the password dialog.
     */
    private final int lockDelay = 5000;

    /**
     * Message 1 (re)creates the password dialog, but only while the lock is still open.
     * Any open dialog is dismissed first, so at most one is shown.
     */
    static class LockHandler extends Handler {

        private WeakReference<ToggleActivity> reference;

        public LockHandler(ToggleActivity destination) {
            this.reference = new WeakReference<>(destination);
        }

        @Override
        public void handleMessage(Message msg) {
            // Lock state is checked again when the message arrives, since the lock can close
            // during the delay.
            ToggleActivity destination = this.reference.get();
            if (destination != null && isLockOpen()) {
                if (destination.passwordDialog != null) {
                    destination.passwordDialog.dismiss();
                    destination.passwordDialog = null;
                }
                // The password comes from the cache at the moment the dialog is built.
                destination.passwordDialog = new PasswordExitDialog(destination, CacheManager.getInstance().getLockPassword().getPassword());
                destination.passwordDialog.show();
            }
        }
    }

    /**
     * A missing cached lock counts as unlocked.
     */
    static boolean isLockOpen() {
        ResponseLockPassword lockPassword = CacheManager.getInstance().getLockPassword();
        return lockPassword != null && lockPassword.isOpen();
    }

    @Override
    public boolean onScroll(MotionEvent m3, MotionEvent m4, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While locked, back is swallowed: the super call is skipped.
        if (!isLockOpen()) {
            AppUtils.startMainPluginService(getApplication(), 180);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any key or touch arrives, since those handlers post to it without a
        // null check.
        handler = new LockHandler(this);
        touchSlop = getResources().getDimensionPixelSize(R.dimen.touch_slop);
    }

    @Override
    public void onShowPress(MotionEvent m) {

    }

    @Override
    public boolean onDown(MotionEvent m) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent m) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isLockOpen()) {                          // 解锁
            AppUtils.startMainPluginService(getApplication(), 180);
            return super.onKeyDown(keyCode, event);
        } else {
            // Returning true consumes the key, so the system does not handle it while locked.
            handler.sendEmptyMessage(1);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // The touch is still passed on to super below; only the delayed dialog is
                // scheduled here.
                handler.sendEmptyMessageDelayed(1, lockDelay);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each axis is checked separately against touchSlop. For example, with a slop of
                // 16, a move from (100,100) to (110,120) cancels, because dy = 20.
                if (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop) {
                    handler.removeMessages(1);
                }
                break;
            case MotionEvent.ACTION_UP:
                // removeMessages drops every pending message 1, including one queued by a key
                // press that has not been handled yet.
                handler.removeMessages(1);
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
