/*
 * Draws a single line of text itself on a TextView and, once started, scrolls it horizontally a
 * few pixels per frame. init copies colour, size and the current text into a private Paint,
 * measures the text and computes the scroll bounds, so it must run before anything is drawn.
 * onDraw picks a placement from the TextContent position code and draws the text either fixed or
 * at the scroll offset. It then advances that offset by a speed-dependent amount and invalidates
 * itself to request the next frame. Only the offset and the started flag survive save and restore.
 */
package com.allezo.component.slot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.allezo.component.beans.contents.TextContent;

@SuppressLint("AppCompatCustomView")
public class AutoScrollTextView extends TextView {
    public static final String TAG = "AutoScrollTextView";
    private float textLength = 0f;//text的宽度
    private float viewWidth = 0f;
    private float viewHeight = 0f;
    private float step = 0f;//文字的横坐标
    private float temp_view_plus_text_length = 0f;//用于当text长度小于控件宽度时的难题
    /**
     * Right-hand bound for step: once step passes viewWidth plus twice the text width, the offset
     * is reset to its starting value.
     */
    private float temp_view_plus_two_text_length = 0f;
    /**
     * Checked by onDraw on every frame; when false the text is drawn at the current offset and no
     * further frames are requested.
     */
    public boolean isStarting = false;//是否开始滚动
    private Paint paint = null;
    /**
     * Snapshot of getText() taken in init; later setText calls are not drawn until init runs
     * again.
     */
    private String text = "";
    /**
     * Reused by drawTopAlign for text bounds, so no Rect is allocated per frame.
     */
    private Rect mRect = new Rect();
    private TextContent textPosBean;//文字的位置

    public AutoScrollTextView(Context context) {
        super(context);
        initView();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Puts the baseline on the bottom edge of the view and centres the text horizontally when it
     * is fixed.
     */
    private void drawBottomAlign(Canvas canvas, String speed) {
        float y = viewHeight;
        int x = (int) (viewWidth / 2 - paint.measureText(text) / 2);
        if (isRolling(speed)) {
            canvas.drawText(text, x, y, paint);
        } else {
            rolling(canvas, step, y, temp_view_plus_text_length - step);
        }
    }

    private void drawCenterAlign(Canvas canvas, String speed) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the font's top-to-bottom box vertically; for example height 100, top -40 and
        // bottom 10 give 50 - 10 + 25 = 65.
        int baseline = (int) (viewHeight / 2 - fontMetrics.bottom + (fontMetrics.bottom - fontMetrics.top) / 2);
        if (isRolling(speed)) {
            int x = (int) (viewWidth / 2 - paint.measureText(text) / 2);
            canvas.drawText(text, x, baseline, paint);
        } else {
            rolling(canvas, step, baseline, temp_view_plus_text_length - step);
        }
    }


    private void drawLeftAlign(Canvas canvas, String speed) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (int) (viewHeight / 2 - fontMetrics.bottom + (fontMetrics.bottom - fontMetrics.top) / 2);
        if (isRolling(speed)) {
            canvas.drawText(text, 0f, baseline, paint);
        } else {
            rolling(canvas, step, baseline, temp_view_plus_text_length - step);
        }

    }

    private void drawMiddleAlign(Canvas canvas, String speed) {
        drawCenterAlign(canvas, speed);
    }

    /**
     * Values below 0 or above 6 fall back to 2 (middle), while 0 passes the check, matches no case
     * and draws nothing. Middle and centre share one drawing path.
     */
    private void drawMyText(Canvas canvas) {
        int location = textPosBean.fontLocation;
        if (location < 0 || location > 6) {
            location = 2;
        }
        String speed = textPosBean.speed;
        switch (location) {
            case 1://上
                drawTopAlign(canvas, speed);
                break;
            case 2://中
                drawMiddleAlign(canvas, speed);
                break;
            case 3://下
                drawBottomAlign(canvas, speed);
                break;
            case 4://左
                drawLeftAlign(canvas, speed);
                break;
            case 5://居中
                drawCenterAlign(canvas, speed);
                break;
            case 6://右
                drawRightAlign(canvas, speed);
                break;
            default:
                break;
        }
    }

    private void drawRightAlign(Canvas canvas, String speed) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (int) (viewHeight / 2 - fontMetrics.bottom + (fontMetrics.bottom - fontMetrics.top) / 2);
        int x = (int) (viewWidth - paint.measureText(text));
        if (isRolling(speed)) {
            canvas.drawText(text, x, baseline, paint);
        } else {
            rolling(canvas, step, baseline, temp_view_plus_text_length - step);
        }
    }

    /**
     * The baseline is the height of the text's bounding box, which places the text near the top
     * edge.
     */
    private void drawTopAlign(Canvas canvas, String speed) {
        float y;
        paint.getTextBounds(text, 0, text.length(), mRect);
        y = mRect.height();
        int x = (int) (viewWidth / 2 - paint.measureText(text) / 2);
        if (isRolling(speed)) {
            canvas.drawText(text, x, y, paint);
        } else {
            rolling(canvas, step, y, temp_view_plus_text_length - step);
        }
    }

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 判断文字是否固定显示
     *
     * @param speed 速度
     * @return true 文字固定显示，不滚动
     */
    private boolean isRolling(String speed) {
        // Returns true for speeds "1" and "-1"; every draw method then draws the text in place and
        // ignores the scroll offset.
        return TextUtils.equals(speed, "1") || TextUtils.equals(speed, "-1");
    }

    /**
     * For direction "1" the text's left edge sits at step itself; otherwise it sits at tempX,
     * which callers pass as viewWidth + textLength - step, so a growing step moves it leftward.
     */
    private void rolling(Canvas canvas, float x, float y, float tempX) {
        if (TextUtils.equals(textPosBean.direction, "1")) {//向左
            //文字开始
            canvas.drawText(text, x, y, paint);
        } else {
            //文字开始
            canvas.drawText(text, tempX, y, paint);
        }
    }

    /**
     * 初始化控件和设置参数
     *
     * @param mTextPosBean 文字信息
     */
    public void init(TextContent mTextPosBean, int width, int height) {
        this.textPosBean = mTextPosBean;
        paint.setColor(textPosBean.fontColor);
        paint.setTextSize(textPosBean.fontSize);
        text = this.getText().toString();//得到text
        textLength = paint.measureText(text);
        viewWidth = width;
        viewHeight = height;
        // The starting offsets put the text just outside the view: direction "1" starts at x =
        // -textLength, while step = textLength gives x = viewWidth + textLength - textLength =
        // viewWidth, the right edge.
        if (TextUtils.equals(this.textPosBean.direction, "1")) {//向左
            step = -textLength;
        } else {
            step = textLength;
        }
        // Example: viewWidth 200 and textLength 50 give 250 and 300.
        temp_view_plus_text_length = viewWidth + textLength;
        temp_view_plus_two_text_length = viewWidth + textLength * 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until init has supplied a TextContent and the captured text is
        // non-empty.
        if (TextUtils.isEmpty(text) || textPosBean == null) {
            return;
        }
        drawMyText(canvas);
        if (!isStarting) {
            return;
        }
        // Per-frame increments: speed "3" adds 1.5 px, "4" adds 3.5, "5" adds 4.5, and any other
        // value, null included, adds 2.5.
        if (TextUtils.equals(textPosBean.speed, "3")) {
            step += 1.5;
        } else if (TextUtils.equals(textPosBean.speed, "4")) {
            step += 3.5;
        } else if (TextUtils.equals(textPosBean.speed, "5")) {
            step += 4.5;
        } else {
            step += 2.5;
        }
        // Wrap-around traced with viewWidth 200 and textLength 50: direction "1" resets step to
        // -50 once it exceeds 300; the other direction resets to 50 once step exceeds 300, when
        // the drawn x = 250 - step has dropped below -50.
        if (TextUtils.equals(textPosBean.direction, "1")) {//向左
            if (Math.abs(step) > temp_view_plus_two_text_length)
                step = -textLength;
        } else {
            if (step > temp_view_plus_two_text_length)
                step = textLength;
        }
        // Requesting another draw from inside onDraw keeps the animation running for as long as
        // isStarting stays true.
        invalidate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State not produced by onSaveInstanceState is passed to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Only the offset and the started flag are restored; paint settings, text and bounds still
        // come from init.
        step = ss.step;
        isStarting = ss.isStarting;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        AutoScrollTextView.SavedState ss = new AutoScrollTextView.SavedState(superState);
        ss.step = this.step;
        ss.isStarting = this.isStarting;
        return ss;
    }

    //开启滚动
    public void startScroll() {
        isStarting = true;
        // This redraw starts the self-invalidating loop in onDraw.
        invalidate();
    }

    //暂停滚动
    public void stopScroll() {
        isStarting = false;
        // The redraw leaves the text where it is, because onDraw no longer advances step.
        invalidate();
    }

    /**
     * 保存和恢复控件的滚动进度
     */
    public static class SavedState extends BaseSavedState {
        public boolean isStarting = false;
        public float step = 0.0f;

        /**
         * Constructor called from {@link View#onSaveInstanceState()}
         */
        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            if (null != in) {
                // The flag is written as a one-element array, so it must be read back into an
                // array of the same length and before the float, in writeToParcel's order.
                boolean[] b = new boolean[1];
                in.readBooleanArray(b);
                isStarting = b[0];
                step = in.readFloat();
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeBooleanArray(new boolean[]{isStarting});
            out.writeFloat(step);
        }

        public static final Creator<AutoScrollTextView.SavedState> CREATOR = new Creator<AutoScrollTextView.SavedState>() {
            public AutoScrollTextView.SavedState createFromParcel(Parcel in) {
                return new AutoScrollTextView.SavedState(in);
            }

            public AutoScrollTextView.SavedState[] newArray(int size) {
                return new AutoScrollTextView.SavedState[size];
            }
        };
    }
}
