/*
 * A widget slot that shows a QR code image above a device UUID text and controls when the whole
 * slot is visible. setupContentView stores the content, sets the two children from its flags, and
 * then calls isTimeFrame. For type 2 that method follows a daily start/end window through show and
 * hide alarm broadcasts; for any other type it cancels those alarms. A receiver registered while
 * the view is attached turns matching broadcasts into showAll or hideAll. Outside type 2,
 * OperatingManager drives visibility through showOrHide.
 */
package com.allezo.component_widget.newOperating;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;

import java.io.File;
import java.lang.ref.SoftReference;

import app.log.Logger;

public class OperatingControl extends BasicSlotView<OperatingContent> {
    //  显示码信号
    public static final String SHOW_ACTION = "com.allezo.action.SHOW_CODE";
    //    隐藏码信号
    public static final String HIDE_ACTION = "com.allezo.action.HIDE_CODE";
    /**
     * These offsets are added to the content id to form request codes: id+1 for the show alarm and
     * id+2 for the hide alarm. For example, id 10 gives 11 and 12.
     */
    private static final int CODE1 = 1;
    private static final int CODE2 = 2;
    private static final String EXTRA_REQUEST_CODE = "request_code";
    private LinearLayout rootView;
    private OperatingContent operatingContent;
    private InternalBroadcastReceiver internalBroadcastReceiver;

    public OperatingControl(Context context) {
        super(context);
    }

    private void cancelAlarm(int requestCode, String action) {
        Intent intent = new Intent(action);
        // PendingIntent matching ignores extras, so the action and the request code are enough to
        // identify the alarm to cancel.
        PendingIntent sender = PendingIntent.getBroadcast(getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    private ImageView getImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Height 0 with weight 1 makes the image take whatever height the text below leaves free;
        // -1 is MATCH_PARENT.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 0);
        layoutParams.weight = 1;
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private TextView getTextView() {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(20);
        return textView;
    }

    private void hideAll() {
        // Both visibility toggles do nothing until newContentView has built rootView, and they act
        // on the whole slot rather than on its children.
        if (rootView == null) return;
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    private void isTimeFrame(OperatingContent content) {
        try {
            if (content.getOperationShowType() == 2) {
//                2 指定时段：到点由闹钟广播显示/隐藏
                long l1 = CTimeUtils.todayMillis(Long.parseLong(content.getOperationShowStartTime()));
                long l2 = CTimeUtils.todayMillis(Long.parseLong(content.getOperationShowEndTime()));
                // Take a 09:00–18:00 window. At 19:00 the slot hides and no alarm is set. At 12:00
                // it shows and only the 18:00 hide alarm is set. At 08:00 it hides and alarms are
                // set for 09:00 and 18:00.
                if (System.currentTimeMillis() > l2) {
                    hideAll();
                    return;
                }
                if (System.currentTimeMillis() > l1) {
                    showAll();
                } else {
                    hideAll();
                    settingShowCodeAlarm(content.getId() + CODE1, l1);
                }
                settingHideCodeAlarm(content.getId() + CODE2, l2);
            } else {
                // Any other show type cancels both alarms for this id, so an earlier window no
                // longer toggles the slot.
                cancelAlarm(content.getId() + CODE1, SHOW_ACTION);
                cancelAlarm(content.getId() + CODE2, HIDE_ACTION);
            }
        } catch (Exception e) {
            Logger.error("设置显示时段出错：", e);
        }
    }

    /**
     * The request code goes to the assist's alarmBroadcast and also into the extra, because the
     * receiver compares that extra with the current content id before acting.
     */
    private void settingHideCodeAlarm(int requestCode, long time) {
        Intent intent = new Intent(HIDE_ACTION);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        ComponentManager.getInstance().getAssist().alarmBroadcast(getContext(), requestCode, time, intent);
    }

    private void settingShowCodeAlarm(int requestCode, long time) {
        Intent intent = new Intent(SHOW_ACTION);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        ComponentManager.getInstance().getAssist().alarmBroadcast(getContext(), requestCode, time, intent);
    }

    private void showAll() {
        if (rootView == null) return;
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private void showDeviceUuid(View view, String deviceUuid) {
        ((TextView) view).setText(deviceUuid);
    }

    private void showQrCode(View view, File file) {
        ComponentManager.getInstance().getAssist().updateLastModified(file);
        ComponentManager.getInstance().getAssist().display(file, width, height, (ImageView) view);
    }

    @Override
    protected View newContentView() {
        rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(getImageView());
        rootView.addView(getTextView());
        return rootView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new receiver is created on every attach and is unregistered and dropped on detach, so
        // broadcasts reach the slot only while it is attached.
        internalBroadcastReceiver = new InternalBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SHOW_ACTION);
        intentFilter.addAction(HIDE_ACTION);
        getContext().registerReceiver(internalBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        setOnClickListener(null);
        super.onDetachedFromWindow();
        if (internalBroadcastReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws; catching it here ensures
                // the field is still cleared.
                getContext().unregisterReceiver(internalBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            internalBroadcastReceiver = null;
        }
    }

    /***
     *
     * 非指定时段模式下，按传入值显示或隐藏组件
     * **/
    public void showOrHide(boolean show) {
        // With no content yet there is nothing to toggle. In type 2 the alarms set by isTimeFrame
        // decide visibility, so calls from OperatingManager are dropped.
        if (operatingContent == null) return;
        if (operatingContent.getOperationShowType() != 2) {
            if (show) {
                showAll();
            } else {
                hideAll();
            }
        }
    }

    @Override
    protected void setupContentView(View dateGroup, OperatingContent t) {
        // This is stored first because showOrHide and the receiver read the field to check the
        // mode and the request codes.
        operatingContent = t;
        if (dateGroup instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) dateGroup;
            int childCount = layout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = layout.getChildAt(i);
                if (childAt instanceof ImageView) {
                    if (t.isOperationShowQrcode()) {
                        childAt.setVisibility(View.VISIBLE);
                        showQrCode(childAt, t.file);
                    } else {
                        // INVISIBLE keeps the image's weighted space empty. The text below uses
                        // GONE instead, which lets the image grow into the freed height.
                        childAt.setVisibility(View.INVISIBLE);
                    }
                }
                if (childAt instanceof TextView) {
                    if (t.isOperationShowUuid()) {
                        childAt.setVisibility(View.VISIBLE);
                        showDeviceUuid(childAt, t.getDeviceUuid());
                    } else {
                        childAt.setVisibility(View.GONE);
                    }
                }
            }
            // This runs only when the view is a LinearLayout, after the children are set, so the
            // window's visibility applies on top of the child states.
            isTimeFrame(t);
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

    public static class InternalBroadcastReceiver extends BroadcastReceiver {

        private final SoftReference<OperatingControl> softReference;

        public InternalBroadcastReceiver(OperatingControl control) {
            softReference = new SoftReference<>(control);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            // The receiver holds the control through a SoftReference so it does not keep it
            // strongly reachable; once that reference is cleared, broadcasts are ignored.
            OperatingControl control = softReference.get();
            if (control == null) return;
            OperatingContent content = control.operatingContent;
            if (content == null || !intent.hasExtra(EXTRA_REQUEST_CODE)) return;
            int requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0);
            // Request codes must match the current content id, so alarms left from content with
            // another id do not toggle the slot. For example, id 10 accepts only SHOW 11 and HIDE
            // 12.
            if (TextUtils.equals(action, SHOW_ACTION) && requestCode == content.getId() + CODE1) {
                control.showAll();
            }
            if (TextUtils.equals(action, HIDE_ACTION) && requestCode == content.getId() + CODE2) {
                control.hideAll();
            }
        }
    }
}
