/*
 * A horizontal row of text-view pairs, one holding digits and one holding a unit label, that
 * counts down a duration. start builds the pairs from the current settings in init, then runs a
 * CustomCountDownTimer. The timer ticks every 1000 ms, or every 10 ms when milliseconds are shown.
 * Each tick goes through updateShow to reSetTime, which splits the remaining milliseconds into
 * units, and setTimes writes each unit into the digit view tagged with that unit's label. On
 * finish all digits read zero and the end listener is called; an optional interval listener fires
 * each time the remaining time drops by a set amount.
 */
package com.allezo.component_widget.count_down;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.allezo.component_widget.R;

public class CountdownView extends LinearLayout {

    /**
     * Replaced on each start; pause, restart and stop do nothing until start has created it.
     */
    private CustomCountDownTimer mCustomCountDownTimer;

    private OnCountdownEndListener mOnCountdownEndListener;

    private OnCountdownIntervalListener mOnCountdownIntervalListener;

    /**
     * Read by init and start, so changing it after start does not change the views already built.
     */
    private boolean isShowMillisecond = false;

    private boolean isConvertDaysToHours;

    private float timeSize = 24;
    private float suffixSize = 18;

    /**
     * All three colors default to the same resource until the setters override them.
     */
    private int timeBgColor = getResources().getColor(R.color.ad_bg);
    private int timeTextColor = getResources().getColor(R.color.ad_bg);
    private int suffixTextColor = getResources().getColor(R.color.ad_bg);
    /**
     * Order matters: index 0 is days through index 4 milliseconds, and both init and setTimes rely
     * on these positions.
     */
    private String[] suffixs = new String[]{getResources().getString(R.string.count_down_day),
            getResources().getString(R.string.count_down_hour),
            getResources().getString(R.string.count_down_minute),
            getResources().getString(R.string.count_down_second),
            "毫秒"};

    /**
     * Last remaining time in milliseconds passed to updateShow, returned by getmRemainTime.
     */
    private long mRemainTime;

    private long mInterval;

    /**
     * Remaining time at the last interval callback; 0 means no baseline yet, and start resets it.
     */
    private long mPreviousIntervalCallbackTime;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DefaultLocale")
    private String fillZero(int count) {
        // Pads single digits, e.g. 5 becomes "05", while 42 stays "42".
        if (count <= 9) {
            return String.format("%02d", count);
        }
        return String.valueOf(count);
    }

    private Drawable getSettingDrawable(int color) {
        final Drawable drawable = getResources().getDrawable(R.drawable.timer_shape);
        // Tints the shared timer shape with the given color to form the digit background.
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
        return drawable;
    }

    private void init() {

        if (suffixs.length <= 0) {
            return;
        }
        // Skips the day pair when days are folded into hours and the millisecond pair when
        // milliseconds are hidden; with both defaults, i runs 1 to 3, adding hour, minute and
        // second pairs, six children in all.
        for (int i = isConvertDaysToHours ? 1 : 0, count = isShowMillisecond ? suffixs.length : suffixs.length - 1; i < count; i++) {
            String suffix = suffixs[i];
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView timeTextView = new TextView(getContext());
            // The tag marks this as a digit view and names its unit; setTimes finds the view by
            // this tag. Suffix views get no tag and are left alone.
            timeTextView.setTag(suffix);
            timeTextView.setLayoutParams(layoutParams);
            timeTextView.setBackground(getSettingDrawable(timeBgColor));
            timeTextView.setTextColor(timeTextColor);
            timeTextView.setTextSize(timeSize);
            addView(timeTextView);

            TextView suffixTextView = new TextView(getContext());
            suffixTextView.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(suffix)) {
                suffixTextView.setText(suffix);
            }
            suffixTextView.setTextColor(suffixTextColor);
            suffixTextView.setTextSize(suffixSize);
            addView(suffixTextView);

        }
    }

    public void setConvertDaysToHours(boolean convertDaysToHours) {
        isConvertDaysToHours = convertDaysToHours;
    }

    private void reSetTime(long millisUntilFinished) {
        int seconds;
        int days = 0;
        int hours;
        // Example for 90,061,500 ms: with days kept, days = 1, hours = 1, minutes = 1, seconds =
        // 1, ms = 500. With days folded in, hours = 25 and no day is shown.
        if (!isConvertDaysToHours) {
            days = (int) (millisUntilFinished / 86400000L);
            hours = (int) (millisUntilFinished % 86400000L / 3600000L);
        } else {
            hours = (int) (millisUntilFinished / 3600000L);
        }
        int minutes = (int) (millisUntilFinished % 3600000L / 60000L);
        seconds = (int) (millisUntilFinished % 60000L / 1000);
        int ms = (int) (millisUntilFinished % 1000);
        setTimes(days, hours, minutes, seconds, ms);
    }

    private void setTimes(int day, int hour, int minute, int second, int millisecond) {

        for (int i = 0; i < getChildCount(); i++) {

            View childAt = getChildAt(i);
            // Only tagged views are digit views; a unit not built by init has no view and its
            // value is dropped.
            if (childAt instanceof TextView && childAt.getTag() != null) {

                TextView textView = (TextView) childAt;
                if (TextUtils.equals(childAt.getTag().toString(), suffixs[0])) {
                    textView.setText(fillZero(day));
                }

                if (TextUtils.equals(childAt.getTag().toString(), suffixs[1])) {
                    textView.setText(fillZero(hour));
                }

                if (TextUtils.equals(childAt.getTag().toString(), suffixs[2])) {
                    textView.setText(fillZero(minute));
                }

                if (TextUtils.equals(childAt.getTag().toString(), suffixs[3])) {
                    textView.setText(fillZero(second));
                }

                if (TextUtils.equals(childAt.getTag().toString(), suffixs[4])) {
                    textView.setText(fillZero(millisecond));
                }
            }
        }
    }

    public long getmRemainTime() {
        return mRemainTime;
    }

    public void setSuffixTextColor(int suffixTextColor) {
        this.suffixTextColor = suffixTextColor;
    }

    public void allShowZero() {
        setTimes(0, 0, 0, 0, 0);
    }

    public void start(long timeSecond) {
        // A zero or negative duration returns before init, so no views are built and no timer
        // runs.
        if (timeSecond <= 0) {
            return;
        }

        init();
        // The duration is treated as milliseconds, both by the timer and by reSetTime.
        long countdownInterval = 1000;
        this.mPreviousIntervalCallbackTime = 0;
        if (mCustomCountDownTimer != null) {
            // Stops any earlier timer so two timers never write to the same views.
            mCustomCountDownTimer.stop();
            mCustomCountDownTimer = null;
        }
        if (isShowMillisecond) {
            countdownInterval = 10;
            // In millisecond mode the digits are written at once; otherwise nothing is written
            // until the first onTick.
            updateShow(timeSecond);
        }
        mCustomCountDownTimer = new CustomCountDownTimer(timeSecond, countdownInterval) {
            @Override
            public void onTick(long l) {
                updateShow(l);
            }

            @Override
            public void onFinish() {
                // Zeroes the digits before notifying the listener, so a listener that reads them
                // sees 00.
                allShowZero();
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        };
        mCustomCountDownTimer.start();
    }

    public void pause() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.pause();
        }
    }

    public void restart() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.restart();
        }
    }

    public void stop() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
        }
    }

    public void updateShow(long remainTime) {
        this.mRemainTime = remainTime;
        reSetTime(remainTime);
        // An interval of 0 or no listener turns callbacks off. The first call only records a
        // baseline; later, the listener fires once the remaining time has fallen by at least
        // mInterval since the last callback. For example, with interval 5000 and baseline 60000, a
        // tick at 55000 fires (55000 + 5000 <= 60000) and moves the baseline to 55000.
        if (mInterval > 0 && mOnCountdownIntervalListener != null) {
            if (mPreviousIntervalCallbackTime == 0) {
                mPreviousIntervalCallbackTime = mRemainTime;
            } else {
                if (mRemainTime + mInterval <= mPreviousIntervalCallbackTime) {
                    mPreviousIntervalCallbackTime = this.mRemainTime;
                    mOnCountdownIntervalListener.onInterval(CountdownView.this, this.mRemainTime);
                }
            }
        }
    }

    public void setSuffixSize(float suffixSize) {
        this.suffixSize = suffixSize;
    }

    public void setShowMillisecond(boolean showMillisecond) {
        isShowMillisecond = showMillisecond;
    }

    public void setTimeBgColor(int timeBgColor) {
        this.timeBgColor = timeBgColor;
    }

    public void setTimeSize(float timeSize) {
        this.timeSize = timeSize;
    }

    public void setTimeTextColor(int timeTextColor) {
        this.timeTextColor = timeTextColor;
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public interface OnCountdownIntervalListener {
        void onInterval(CountdownView cv, long remainTime);
    }

    /**
     * @param listener     结束监听
     */
    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mOnCountdownEndListener = listener;
    }

    /**
     * @param interval 间隔时间
     * @param listener 间隔监听
     */
    public void setOnCountdownIntervalListener(long interval, OnCountdownIntervalListener listener) {
        // The interval is compared with remaining times, so it uses milliseconds as well.
        mInterval = interval;
        mOnCountdownIntervalListener = listener;
    }
}
