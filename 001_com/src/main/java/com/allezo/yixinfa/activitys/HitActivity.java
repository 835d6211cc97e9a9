package com.allezo.yixinfa.activitys;

import android.os.Bundle;
import android.os.SystemClock;
import androidx.core.view.GestureDetectorCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Activity that calls onMultiTap once enough quick single taps arrive. Every touch goes to the
 * gesture detector before normal dispatch.
 */
public class HitActivity extends AppCompatActivity implements GestureDetector.OnGestureListener, MultiTapListener {

    private GestureDetectorCompat gestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector is null until onCreate runs, so touches that arrive earlier are not
        // counted.
        if (null != gestureDetector) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gestureDetector = new GestureDetectorCompat(getApplicationContext(), this);

    }

    /**
     * Gap in milliseconds allowed between taps that still counts as one series.
     */
    private int tapIntervalMs = 1000;
    private int tapCount;
    /**
     * A tap that comes too late resets the count to 0, not 1, so it takes 6 taps in a row, each
     * less than 1000 ms apart, to reach 5.
     */
    private int requiredTaps = 5;

    /**
     * Does nothing here. Any exception it throws is caught and printed by onSingleTapUp.
     */
    public void onMultiTap() {
        // subclasses react to the multi-tap here
    }

    private long lastTapTime;//上次单击的时间

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        boolean hit = false;
        long nowTime = SystemClock.uptimeMillis();

        if (nowTime - lastTapTime < tapIntervalMs) {
            tapCount++;
        } else {
            tapCount = 0;
        }

        lastTapTime = nowTime;

        if (requiredTaps <= tapCount) {
            hit = true;
            // Resets before the callback so the next series starts from zero even if the callback
            // throws.
            tapCount = 0;
            try {
                onMultiTap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return hit;
    }

    /**
     * Notified when a tap occurs with the down {@link MotionEvent}
     * that triggered it. This will be triggered immediately for
     * every down event. All other events should be preceded by this.
     *
     * @param e The down motion event.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * The user has performed a down {@link MotionEvent} and not performed
     * a move or up yet. This event is commonly used to provide visual
     * feedback to the user to let them know that their action has been
     * recognized i.e. highlight an element.
     *
     * @param e The down motion event
     */
    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Notified when a scroll occurs with the initial on down {@link MotionEvent} and the
     * current move {@link MotionEvent}. The distance in x and y is also supplied for
     * convenience.
     *
     * @param e1        The first down motion event that started the scrolling.
     * @param e2        The move motion event that triggered the current onScroll.
     * @param distanceX The distance along the X axis that has been scrolled since the last
     *                  call to onScroll. This is NOT the distance between {@code e1}
     *                  and {@code e2}.
     * @param distanceY The distance along the Y axis that has been scrolled since the last
     *                  call to onScroll. This is NOT the distance between {@code e1}
     *                  and {@code e2}.
     * @return true if the event is consumed, else false
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Notified when a long press occurs with the initial on down {@link MotionEvent}
     * that triggered it.
     *
     * @param e The initial on down motion event that started the longpress.
     */
    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Notified of a fling event when it occurs with the initial on down {@link MotionEvent}
     * and the matching up {@link MotionEvent}. The calculated velocity is supplied along
     * the x and y axis in pixels per second.
     *
     * @param e1        The first down motion event that started the fling.
     * @param e2        The move motion event that triggered the current onFling.
     * @param velocityX The velocity of this fling measured in pixels per second
     *                  along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second
     *                  along the y axis.
     * @return true if the event is consumed, else false
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
