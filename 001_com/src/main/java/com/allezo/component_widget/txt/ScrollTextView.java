/*
 * Single-line text view that loops its text horizontally using a Scroller. startTextScroll picks a
 * TextScroll strategy by gravity and starts its first leg. On each frame, computeScroll copies the
 * Scroller's position into the view's scroll offset, and when a leg ends it asks the strategy for
 * the next one. Legs keep following each other while the speed level is above 1.
 */
package com.allezo.component_widget.txt;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.IntRange;

public class ScrollTextView extends TextView implements IScrollText {
    public static final String TAG = ScrollTextView.class.getSimpleName();

    /**
     * Pixels per millisecond for each speed level. Level 3 gives 0.15, so a 300 px leg takes 2000
     * ms.
     */
    private static final float SPEED_BASIC = 0.05f;

    private final Scroller scroller;
    private int lastX;
    // 字体对齐方式
    private int gravity;
    private float speed;
    private int speedLevel = 1; // 速度等级，1-5
    private boolean fromLeft = true;
    private TextScroll textScroll = null;

    public ScrollTextView(Context context) {
        super(context);
        setSingleLine();
        // 实例化Scroller
        scroller = new Scroller(getContext(), new LinearInterpolator());
    }

    private void startScroll() {
        if (textScroll == null) return;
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
        // 判断Scroller是否执行完毕
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            // lastX is not reset between legs, so the first frame of a leg that starts elsewhere
            // jumps by the gap. This keeps the view's scroll offset equal to the Scroller's
            // current x.
            scrollBy(currX - lastX, scroller.getCurrY()); // 通过不断的重绘不停的调用computeScroll方法
            postInvalidate();
            lastX = currX;
        } else { // 滚动完毕，速度等级为1时不继续滚动
            if (1 != speedLevel) {
                startScroll();
            }
        }
    }

    @Override
    public void setTextGravity(int gravity) {
        this.gravity = gravity;
        switch (gravity) {
            case 6: //右对齐
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case 4: //左对齐
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            default: //居中
                setGravity(Gravity.CENTER);
                break;
        }
    }

    @Override
    public void setTextSpeedLevel(@IntRange(from = 1, to = 5) int speedLevel) {
        if (speedLevel < 1) {
            speedLevel = 1;
        }
        if (speedLevel > 5) {
            speedLevel = 5;
        }
        this.speedLevel = speedLevel;
        // Out-of-range levels are clamped first, so 0 becomes 1 (no scrolling) and 9 becomes 5.
        this.speed = this.speedLevel * SPEED_BASIC ;
    }

    @Override
    public void startTextScroll(boolean fromLeft, int width, int maxTextWidth) {
        this.fromLeft = fromLeft;
        // A running scroll is stopped and the offset returned to 0 before a new strategy starts,
        // so repeated calls do not stack legs.
        if (!scroller.isFinished()) {
            scroller.setFinalX(0);
            scroller.setFinalY(0);
            scroller.abortAnimation();
            lastX = 0;
            scrollTo(0, 0);
        }

        if (speedLevel == 1) {
            return;
        }

        if (6 == gravity) {
            textScroll = new TextScrollRightImp();
        } else if (4 == gravity) {
            textScroll = new TextScrollImp();
        } else {
            textScroll = new TextScrollCenterImp();
        }
        textScroll.init(width, maxTextWidth, speed, scroller);
        startScroll();
    }


}
