/*
 * Single-line text view that scrolls its content with a linearly interpolated Scroller.
 * startTextScroll picks a TextScroll strategy from the gravity and hands it the scroller to set
 * up. computeScroll then applies the scroller's progress each frame and, once it finishes, starts
 * the strategy again, so the text loops. Speed level 1 means no scrolling at all.
 */
package com.allezo.component.slot;

import android.content.Context;
import androidx.annotation.IntRange;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class ScrollTextView extends AppCompatTextView implements IScrollText {
    private static final float SPEED_BASIC = 0.05f;
    public static final String TAG = "ScrollTextView";
    private int speedLevel = 1;
    private float speed;
    private int gravity;
    /**
     * Scroller X from the previous frame, so each frame scrolls only by the difference.
     */
    private int lastX;
    private boolean fromLeft = true;
    private final Scroller scroller;
    private TextScroll textScroll = null;

    public ScrollTextView(Context context) {
        super(context);
        setSingleLine();
        scroller = new Scroller(getContext(), new LinearInterpolator());
    }

    private void startScroll() {
        if (null == textScroll) return;
        if (fromLeft) {
            textScroll.startLeftScroll();
        } else {
            textScroll.startRightScroll();
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            int currentX = scroller.getCurrX();
            // E.g. with lastX 0 and currX 12, the view scrolls by 12 pixels and lastX becomes 12.
            scrollBy(currentX - lastX, scroller.getCurrY());
            postInvalidate();
            lastX = currentX;
        } else {
            if (1 != speedLevel) {
                startScroll();
            }
        }
    }

    @Override
    public void setTextGravity(int gravity) {
        this.gravity = gravity;
        switch (gravity) {
            case 6: // 右对齐
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case 4: // 左对齐
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            default:
                setGravity(Gravity.CENTER);
                break;
        }
    }

    @Override
    public void setTextSpeedLevel(@IntRange(from = 1, to = 5) int level) {
        if (level < 1) {
            level = 1;
        }
        if (level > 5) {
            level = 5;
        }
        speedLevel = level;
        // Levels are clamped to 1..5, and speed is level times 0.05, e.g. level 3 gives 0.15.
        // Until this is called, speed stays 0 and the level is 1.
        speed = level * SPEED_BASIC;
    }

    @Override
    public void startTextScroll(boolean fromLeft, int viewWidth, int viewHeight) {
        this.fromLeft = fromLeft;
        // Any running scroll is stopped first, so a restart does not mix with the old animation.
        if (!scroller.isFinished()) {
            scroller.setFinalX(0);
            scroller.setFinalY(0);
            scroller.abortAnimation();
        }
        if (1 == speedLevel) return;
        // Gravity 6 (right) and 4 (left) get their own strategies; every other value, including 0,
        // uses the centered one.
        if (6 == gravity) {
            textScroll = new TextScrollRightImp();
        } else if (4 == gravity) {
            textScroll = new TextScrollImp();
        } else {
            textScroll = new TextScrollCenterImp();
        }
        textScroll.init(viewWidth, viewHeight, speed, scroller);
        startScroll();
    }
}
