/*
 * Shows a countdown inside a slot view, driven by content updates and an alarm broadcast.
 * onContentUpdate stores the content and does nothing if its end time has passed. If the start
 * time has passed, it shows the timer at once; otherwise it asks ComponentManager's assist to send
 * a COUNTDOWN_ACTION broadcast carrying the content id. A receiver registered while the control is
 * attached to a window catches that broadcast and calls showCountDownTimer, which builds a fresh
 * CountdownView running until the end time. Detaching stops that view and unregisters the
 * receiver.
 */
package com.allezo.component_widget.count_down;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import app.log.Logger;

public class CountDownTimeControl extends BasicSlotView<CountDownTimeContent> {

    private CountDownTimeContent countDownTimeContent;
    /**
     * The same action string labels the scheduled Intent and the filter registered on attach, so
     * the two must stay equal for the alarm to arrive.
     */
    public static final String COUNTDOWN_ACTION = "com.allezo.action.COUNTDOWN";
    public static final String COUNTDOWN_KEY = "countdown_id";
    private InternalBroadcastReceiver internalBroadcastReceiver;
    private CountdownView countdownView;

    public CountDownTimeControl(Context context) {
        super(context);
    }

    private void settingCountDownAlarm(int countDownId, long seconds) {
        Intent intent = new Intent(COUNTDOWN_ACTION);
        intent.putExtra(COUNTDOWN_KEY, countDownId);
        // The id travels as the countdown_id extra so the receiver can tell this countdown's alarm
        // from others; the time argument is the start time passed in by onContentUpdate.
        ComponentManager.getInstance().getAssist().alarmBroadcast(getContext(), countDownId, seconds, intent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new receiver is registered on each attach and dropped on detach, so an alarm is acted
        // on only while the control is attached.
        internalBroadcastReceiver = new InternalBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(COUNTDOWN_ACTION);
        getContext().registerReceiver(internalBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countdownView != null ){
            // Stops the running timer so it no longer updates a view that has left the window.
            countdownView.stop();
            countdownView = null;
        }
        if (internalBroadcastReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; catching it lets detach finish and clear the field.
                getContext().unregisterReceiver(internalBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            internalBroadcastReceiver = null;
        }
    }

    public static class InternalBroadcastReceiver extends BroadcastReceiver {

        /**
         * A soft reference, so the registered receiver does not by itself keep the control
         * reachable.
         */
        private SoftReference<CountDownTimeControl> softReference;

        public InternalBroadcastReceiver(CountDownTimeControl downTimeControl) {
            this.softReference = new SoftReference<>(downTimeControl);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the countdown_id extra reads as 0, so it matches only content
            // whose id is 0.
            CountDownTimeControl control = softReference.get();
            // Each countdown acts only on the alarm of its own countdown_id.
            if (control == null || control.countDownTimeContent == null
                    || intent.getIntExtra(COUNTDOWN_KEY, 0) != control.countDownTimeContent.getId()) return;
            control.showCountDownTimer();
        }
    }

    /**
     * Each call replaces the CountdownView, stopping and removing the one before. Throws into the
     * catch if no content has been set yet.
     */
    public void showCountDownTimer() {
        try {
            // Removing the old view first leaves one countdown child in the slot after repeated
            // calls.
            if (countdownView != null) {
                countdownView.stop();
                removeView(countdownView);
            }
            long endTime = countDownTimeContent.getCountdownEndTime();
            // Milliseconds left until the end; for example, an end 90,000 ms after now gives mill
            // = 90000 and a 90-second countdown.
            long mill = endTime - System.currentTimeMillis();
            countdownView = new CountdownView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;
            addView(countdownView, layoutParams);
            boolean isOnlyDayAndHour = TextUtils.equals(countDownTimeContent.getCountdownTimeModule(), "1");
            countdownView.setTimeSize(countDownTimeContent.getCountdownFontSize());
            // Suffix labels are drawn 5 smaller than the digits, e.g. font size 20 gives suffix
            // size 15.
            countdownView.setSuffixSize(countDownTimeContent.getCountdownFontSize() - 5);
            // All styling setters must run before start, because start builds the child views from
            // their values.
            countdownView.setConvertDaysToHours(!isOnlyDayAndHour);
            countdownView.setShowMillisecond(false);
            countdownView.setTimeBgColor(countDownTimeContent.getCountdownBgColor());
            countdownView.setTimeTextColor(countDownTimeContent.getCountdownFontColor());
            countdownView.setSuffixTextColor(countDownTimeContent.getCountdownFontColor());
            countdownView.start(Math.abs(mill));
            // On finish the view is hidden rather than removed.
            countdownView.setOnCountdownEndListener(new InternalListener(countdownView));
        } catch (Exception e) {
            Logger.error("初始化倒计时组件崩溃：" + e.getMessage());
        }

    }

    static class InternalListener implements CountdownView.OnCountdownEndListener {
        private WeakReference<CountdownView> countdownViewWeakReference;

        public InternalListener(CountdownView countdownView) {
            // A weak reference, so the listener held by the view's timer does not keep the view
            // reachable by itself.
            this.countdownViewWeakReference = new WeakReference<>(countdownView);
        }

        @Override
        public void onEnd(CountdownView cv) {
            CountdownView countdownView = countdownViewWeakReference.get();
            if (countdownView == null) return;
            countdownView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContentUpdate(CountDownTimeContent data) {
        // The content is stored before the time checks, so a later alarm broadcast can match its
        // id even when nothing is shown yet.
        this.countDownTimeContent = data;
        long endTime = data.getCountdownEndTime();
        long startTime = data.getCountdownStartTime();
        // The countdown is already over: nothing is shown or scheduled.
        if (System.currentTimeMillis() > endTime) {
            return;
        }
        // Started but not ended: show now. Not started: schedule the alarm for the start time; the
        // receiver then calls showCountDownTimer.
        if (System.currentTimeMillis() > startTime) {
            showCountDownTimer();
        } else {
            settingCountDownAlarm(data.getId(), startTime);
        }
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return 0;
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return 0;
    }
}
