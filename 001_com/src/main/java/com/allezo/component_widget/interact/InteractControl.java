/*
 * Shows an interactive slot's background and turns the slot into a jump trigger that reports to
 * ComponentManager.callback. In interactive mode a click triggers the jump; in auto mode the jump
 * fires from a delayed runnable, from a system alarm whose broadcast reaches a receiver registered
 * while attached, or not from here at all in calculated mode. Pause cancels the runnable and
 * resume reposts it from the full period, while detaching unregisters the receiver and drops
 * pending work.
 */
package com.allezo.component_widget.interact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;

import java.io.File;
import java.lang.ref.SoftReference;

import app.log.Logger;

/**
 * 功能描述: 交互组件
 */
public class InteractControl extends BasicSlotView<InterContent> {

    /**
     * The soft reference lets the control be collected even while the receiver stays registered; a
     * cleared reference only logs a warning.
     */
    public static class InteractBroadcast extends BroadcastReceiver {
        private SoftReference<InteractControl> viewRef;

        public InteractBroadcast(InteractControl ic) {
            this.viewRef = new SoftReference<>(ic);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            InteractControl interactControl = viewRef.get();

            if (interactControl != null) {
                // Each slot's alarm carries its time; the other attached controls let it pass.
                InterContent content = interactControl.getSlotContent();
                if (content == null || content.aotuJumpTemplateTimeMillis != intent.getLongExtra(EXTRA_JUMP_TIME, -1)) {
                    return;
                }
                Logger.debug(System.currentTimeMillis() + " 接收到定时跳转广播");
                // Ahead is 0 because the alarm fires at the set time, unlike the early runnable.
                interactControl.onInterClick(0);
            } else {
                Logger.warn("interactControl == null");
            }
        }
    }

    private InteractBroadcast broadcast;

    /**
     * The alarm intent built in setupContentView uses this action and puts the jump time in
     * EXTRA_JUMP_TIME.
     */
    public static final String ACTION_JUMP_TEMPLATE = "com.allezo.action.alarm.jumpTemplate";
    public static final String EXTRA_JUMP_TIME = "jump_time";


    //提前
    private static final int AHEAD = 300;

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

    @Override
    protected View newContentView() {
        ImageView theImageView = new ImageView(getContext());
        theImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return theImageView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        broadcast = new InteractBroadcast(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_JUMP_TEMPLATE);
        getContext().registerReceiver(broadcast, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; such errors are ignored so the click listener and callbacks are still
            // cleared.
            getContext().unregisterReceiver(broadcast);
            broadcast = null;
        } catch (Exception e) {

        }
        setOnClickListener(null);
        // Drops a pending carousel jump so it cannot report after the view is gone.
        removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void setupContentView(View cv, InterContent content) {
        if (cv instanceof ImageView) {

            File backgroundFile = content.backgroundFile;
            // A missing background skips only the drawing; the carousel or click setup below still
            // runs.
            if (backgroundFile != null) {

                ComponentManager.getInstance().getAssist().updateLastModified(backgroundFile); //更新下时间,避免删除

                ComponentManager.getInstance().getAssist().display(backgroundFile, width, height, (ImageView) cv);
            }

            if (InterContent.CAROUSEL_TYPE_AUTO == content.carouselType) {//轮播
                // Auto mode turns off clicks so only the timer or the alarm can jump.
                setClickable(false);
                setEnabled(false);

                int type = content.type;

                if (InterContent.Type.TYPE_JUMP_LAYOUT == type || InterContent.Type.TYPE_JUMP_TEMPLATE == type) {//关联排期的布局或者模板,采取计算的方式

                    switch (content.aotuJumpTemplateType) {
                        case InterContent.AOTU_JUMP_TEMPLATE_TYPE_ALARM://系统定时
                            // A time already reached returns without scheduling anything, and no
                            // fallback runnable is posted.
                            if (content.aotuJumpTemplateTimeMillis <= System.currentTimeMillis()) {
                                Logger.warn("定时跳转 : aotuJumpTemplateTimeMillis <=System.currentTimeMillis()");
                                return;
                            }

                            Logger.debug("定时跳转 : " + content.aotuJumpTemplateTimeMillis);

                            // The request code is Long.hashCode of the time, (int)(t ^ (t >>>
                            // 32)), so slots with the same jump time share one code; the extra
                            // lets the receiver match the time.
                            ComponentManager.getInstance().getAssist().alarmBroadcast(
                                    getContext().getApplicationContext()
                                    , new Long(content.aotuJumpTemplateTimeMillis).hashCode()
                                    , content.aotuJumpTemplateTimeMillis
                                    , new Intent(ACTION_JUMP_TEMPLATE).putExtra(EXTRA_JUMP_TIME, content.aotuJumpTemplateTimeMillis));

                            break;
                        case InterContent.CALCULATE_JUMP_TEMPLATE_TYPE_ALARM://计算方式
                            // Calculated jumps schedule nothing here; onResume also posts no
                            // runnable for them.
                            break;
                        default:
                            // Other template values fall back to the carousel runnable.
                            defAotu();
                            break;
                    }
                } else {
                    defAotu();
                }
            } else {//互动
                setClickable(true);
                setEnabled(true);

                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInterClick(0);
                    }
                });
            }
        }
    }

    /**
     * 默认逻辑
     */
    private void defAotu() {
        // Reads the bound content rather than a parameter, so it returns when none is bound.
        InterContent slotContent = getSlotContent();

        if (slotContent == null) {
            return;
        }

        if (slotContent.carouselTimeMillis <= 0) {
            Logger.error("carouselTimeMillis <= 0");
            return;
        }

        // Removing first keeps at most one pending runnable, so a repeated setup does not stack
        // jumps.
        removeCallbacks(runnable);
        postDelayed(runnable, slotContent.carouselTimeMillis - AHEAD);
    }

    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            onInterClick(AHEAD);
        }
    };

    /**
     * Stores ahead in the content when there is one, then reports the screen, template and slot
     * ids with the content, which may be null.
     */
    public void onInterClick(int ahead) {
        InterContent content = getSlotContent();

        if (content != null) {
            content.setAhead(ahead);
        }

        ComponentManager.getInstance().callback(screenId, templateId, slotId, content);
    }

    @Override
    public void onPause() {
        super.onPause();

        InterContent content = getSlotContent();
        if (content == null) {
            return;
        }

        // Only auto mode has a runnable to cancel; an alarm set for the slot is left in place.
        if (InterContent.CAROUSEL_TYPE_AUTO == content.carouselType) {
            removeCallbacks(runnable);
        }

    }


    @Override
    public void onResume() {
        InterContent content = getSlotContent();
        if (content == null) {
            return;
        }
        if (InterContent.CAROUSEL_TYPE_AUTO == content.carouselType) {
            removeCallbacks(runnable);
            long carouselTimeMillis = content.carouselTimeMillis;
            // Layout or template jumps driven by an alarm or by calculation get no runnable,
            // matching setupContentView; other auto contents restart.
            boolean scheduledJump = (InterContent.Type.TYPE_JUMP_LAYOUT == content.type || InterContent.Type.TYPE_JUMP_TEMPLATE == content.type)
                    && (InterContent.AOTU_JUMP_TEMPLATE_TYPE_ALARM == content.aotuJumpTemplateType
                    || InterContent.CALCULATE_JUMP_TEMPLATE_TYPE_ALARM == content.aotuJumpTemplateType);
            if (carouselTimeMillis > 0 && !scheduledJump) {
                // The full period restarts from resume: paused 3000 ms into a 5000 ms period, the
                // jump comes 4700 ms after resume.
                postDelayed(runnable, carouselTimeMillis - AHEAD);
            }
        }
    }
}
