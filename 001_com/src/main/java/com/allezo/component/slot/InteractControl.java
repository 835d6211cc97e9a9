/*
 * Turns a slot into a trigger for the abstract onInterClick, which subclasses implement to jump to
 * another program. Content with carouselType 2 fires by itself, either after carouselTimeMillis
 * through a posted runnable that onPause cancels and onResume re-posts, or for types 4 and 6 with
 * aotuJumpTemplateType 2 at an absolute time through an alarm broadcast. Any other carouselType
 * makes the slot clickable, and a click fires with no delay. A receiver is registered on every
 * attach and removed on detach, together with the click listener and any posted runnable.
 */
package com.allezo.component.slot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allezo.component.BasicSlotView;
import com.allezo.component.ComponentManager;
import com.allezo.component.beans.ISlotData;
import com.allezo.component.beans.contents.InterContent;
import com.allezo.component.utils.LogUtils;
import com.allezo.component.utils.Tools;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 异动交互控件
 */
public abstract class InteractControl extends BasicSlotView<InterContent> {
    /**
     * Lead time in ms: the automatic trigger is posted this much before carouselTimeMillis and
     * passed as executionDelay, so 5000 ms runs it at 4700 ms with delay 300.
     */
    private static final int AHEAD = 300;
    private InterContent inter;//需要跳转的节目对象
    public static final String ACTION_JUMP_TEMPLATE = "com.allezo.action.alarm.jumpTemplate";
    public static final String EXTRA_JUMP_TIME = "jump_time";
    private Broadcast broadcast;

    public InteractControl(Context context) {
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
     * 子类实现节目的跳转
     *
     * @param slotData       槽位信息
     * @param interContent   异动交互信息
     * @param executionDelay 执行等待时间
     */
    public abstract void onInterClick(ISlotData slotData, InterContent interContent, int executionDelay);

    /**
     * Shared by defAotu and onResume; removeCallbacks cancels it through this same instance.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            onInterClick(slotData, inter, AHEAD);
        }
    };

    /**
     * 自动定时点击事件
     */
    private void defAotu() {
        long carouselTimeMillis = inter.carouselTimeMillis;
        if (carouselTimeMillis <= 0) {
            LogUtils.e("carouselTimeMillis <= 0");
            return;
        }

        // When carouselTimeMillis is below 300 the delay is negative, and the Handler treats it as
        // zero, so the trigger runs as soon as possible.
        long delayMillis = carouselTimeMillis - AHEAD;
        this.postDelayed(runnable, delayMillis);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach drops the click listener, so a re-attached manual slot gets it back.
        if (inter != null && 2 != inter.carouselType) {
            setOnClickListener(view -> onInterClick(slotData, inter, 0));
        }

        broadcast = new Broadcast(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_JUMP_TEMPLATE);
        // Registered on each attach; the matching unregister is in onDetachedFromWindow.
        getContext().registerReceiver(broadcast, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Unregistering a receiver that is not registered throws, and that failure is ignored
            // here.
            getContext().unregisterReceiver(broadcast);
            broadcast = null;
        } catch (Exception ignored) {
        }
        setOnClickListener(null);
        // Cancels any pending automatic trigger so it cannot fire for a detached view.
        removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (inter != null && 2 == inter.carouselType) {//自动类型
            removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (inter != null && 2 == inter.carouselType) {//自动类型
            removeCallbacks(runnable);
            long carouselTimeMillis = inter.carouselTimeMillis;
            // Timed jumps are driven by the alarm rather than the runnable, so they are not
            // re-posted here.
            if (carouselTimeMillis > 0 && !((4 == inter.type || 6 == inter.type) && inter.aotuJumpTemplateType == 2)) {
                long delayMillis = carouselTimeMillis - AHEAD;
                this.postDelayed(runnable, delayMillis);
            }
        }
    }

    @Override
    protected void onContentUpdate(InterContent interContent) {
        this.inter = interContent;
        // Drops any trigger left from earlier content before scheduling one for the new content.
        removeCallbacks(runnable);
        //显示异动交互背景图片
        File backgroundFile = inter.backgroundFile;
        if (isValidFile(backgroundFile)) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(imageView, lp);
            ComponentManager.getInstance().getImageDisplay().display(backgroundFile, imageView, slotData.width(), slotData.height());
        }
        //订阅点击事件
        if (2 == inter.carouselType) {//自动类型
            setClickable(false);
            setEnabled(false);
            int type = inter.type;
            if (4 == type || 6 == type) {//定时跳转
                if (inter.aotuJumpTemplateType == 2) {
                    long aotuJumpTemplateTimeMillis = inter.aotuJumpTemplateTimeMillis;
                    // A jump time already in the past is only logged; neither an alarm nor a
                    // runnable is set.
                    if (aotuJumpTemplateTimeMillis <= System.currentTimeMillis()) {
                        LogUtils.w("定时跳转 : aotuJumpTemplateTimeMillis <=System.currentTimeMillis()");
                        return;
                    }
                    LogUtils.d("定时跳转 : " + aotuJumpTemplateTimeMillis);
                    // The Long's hash (value XOR value >>> 32, as an int) is passed as the id, and
                    // the intent carries the jump time so that each receiver can tell its own
                    // alarm apart.
                    Tools.alarmBroadcast(getContext().getApplicationContext(),
                            ((Long) aotuJumpTemplateTimeMillis).hashCode(),
                            aotuJumpTemplateTimeMillis,
                            new Intent(ACTION_JUMP_TEMPLATE).putExtra(EXTRA_JUMP_TIME, aotuJumpTemplateTimeMillis));
                    return;
                }
            }
            defAotu();
        } else {
            setClickable(true);
            setEnabled(true);
            setOnClickListener(view ->
                    onInterClick(slotData, inter, 0)
            );
        }
    }

    /**
     * Holds the control weakly, so the registered receiver does not keep it reachable.
     */
    public static class Broadcast extends BroadcastReceiver {
        private WeakReference<InteractControl> viewRef;

        public Broadcast(InteractControl interactControl) {
            this.viewRef = new WeakReference<>(interactControl);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing jump-time extra reads as -1 in the comparison below.
            InteractControl interactControl = viewRef.get();
            // Each slot's alarm carries its time; the other attached controls let it pass.
            if (interactControl != null && interactControl.inter != null
                    && interactControl.inter.aotuJumpTemplateTimeMillis != intent.getLongExtra(EXTRA_JUMP_TIME, -1)) {
                return;
            }
            if (interactControl != null) {
                LogUtils.d(System.currentTimeMillis() + " 接收到定时跳转广播");
                interactControl.onInterClick(interactControl.slotData, interactControl.inter, 0);
            } else {
                LogUtils.w("interactControl == null");
            }
        }
    }
}
