/*
 * Shows a countdown to an end time from CountDownTimeContent inside a slot. Each content update
 * compares the current wall-clock time with the start and end times. After the end nothing is
 * shown, and between start and end a CountdownView is added and started. Before the start, an
 * exact alarm is scheduled that broadcasts the countdown id at the start time. Detaching stops the
 * countdown and cancels that alarm.
 */
package com.allezo.component.slot;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.allezo.component_widget.count_down.CountdownView;

import com.allezo.component.BasicSlotView;
import com.allezo.component.beans.contents.CountDownTimeContent;
import com.allezo.component.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 倒计时控件实现
 */
public class CountDownTimeControl extends BasicSlotView<CountDownTimeContent> {

    private CountdownView countdownView;
    private CountDownTimeContent countDownTimeContent;
    /**
     * Kept so that onDetachedFromWindow can cancel the same alarm this control scheduled.
     */
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;

    public CountDownTimeControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return 0;
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return 0;
    }

    /**
     *  倒计时开始闹钟设置
     */
    private void settingCountDownAlarm(int countdownId, long Millis) {
        //时间到了发送倒计时广播
        Intent intent = new Intent("com.allezo.action.COUNTDOWN");
        intent.putExtra("countdown_id", countdownId);
        // The countdown id is the request code, so with FLAG_UPDATE_CURRENT a second call for the
        // same id reuses the pending intent with fresh extras, and setting it again replaces the
        // earlier alarm.
        pendingIntent = PendingIntent.getBroadcast(this.getContext(), countdownId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP takes wall-clock milliseconds; the call depends on API level, with M and
            // later firing exactly even in idle mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, Millis, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, Millis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, Millis, pendingIntent);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //停止倒计时
        if (countdownView != null) {
            countdownView.stop();
            countdownView = null;
        }

        if (alarmManager != null) {
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * 倒计时器显示
     */
    @Override
    public void showCountDownTimer() {
        try {
            // Remaining milliseconds until the end; start() below receives the absolute value, so
            // a negative difference never reaches the view.
            long countTime = countDownTimeContent.getCountdownEndTime() - System.currentTimeMillis();

            countdownView = new CountdownView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(slotData.width(), slotData.height());
            params.gravity = Gravity.CENTER;
            addView(countdownView, params);

            // Time module "1" keeps a days field; any other value folds days into hours.
            boolean showDay = TextUtils.equals(countDownTimeContent.getCountdownTimeModule(), "1");
            countdownView.setTimeSize(countDownTimeContent.getCountdownFontSize());
            // Suffix text is drawn 5 units smaller than the digits.
            countdownView.setSuffixSize(countDownTimeContent.getCountdownFontSize() - 5);
            countdownView.setConvertDaysToHours(!showDay);
            countdownView.setShowMillisecond(false);
            countdownView.setTimeBgColor(countDownTimeContent.getCountdownBgColor());
            countdownView.setTimeTextColor(countDownTimeContent.getCountdownFontColor());
            countdownView.setSuffixTextColor(countDownTimeContent.getCountdownFontColor());
            countdownView.start(Math.abs(countTime));

            // The listener holds the view weakly and hides it when the count reaches zero.
            countdownView.setOnCountdownEndListener(new InternalListener(countdownView));
        } catch (Exception e) {
            // Any failure while building or starting the view is logged and swallowed, which
            // leaves the slot without a countdown.
            LogUtils.e("初始化倒计时组件崩溃：" + e.getMessage());
        }
    }

    @Override
    protected void onContentUpdate(CountDownTimeContent countDownTimeContent) {
        this.countDownTimeContent = countDownTimeContent;
        long countdownEndTime = countDownTimeContent.getCountdownEndTime();
        long countdownStartTime = countDownTimeContent.getCountdownStartTime();

        //如果当前时间大于倒计时结束时间，则显示为空。
        if (System.currentTimeMillis() > countdownEndTime) {
            return;
        } else if (System.currentTimeMillis() > countdownStartTime) {
            showCountDownTimer();
        } else {
            //设置开启倒计时闹钟
            settingCountDownAlarm(countDownTimeContent.getId(), countdownStartTime);
        }
    }

    /**
     * Static and holding only a weak reference, so the end callback keeps no strong link to the
     * view or to this control.
     */
    static class InternalListener implements CountdownView.OnCountdownEndListener {

        private WeakReference<CountdownView> countdownViewWeakReference;

        public InternalListener(CountdownView countdownView) {
            this.countdownViewWeakReference = new WeakReference<>(countdownView);
        }

        @Override
        public void onEnd(CountdownView dispatchUtils) {
            CountdownView cdv = countdownViewWeakReference.get();
            if (cdv == null) {
                return;
            }
            cdv.setVisibility(View.GONE);
        }
    }
}
