/*
 * Schedules an exact wake-up alarm carrying one display item and, when it fires, hands that item
 * to a slot's play queue. alarmAd serializes the item through the SerializableParser held by the
 * ComponentManager singleton, and AlarmADReceiver rebuilds it with that same parser, so the parser
 * must be set both when scheduling and when the alarm fires. The receiver queues the item at once
 * if its material is valid, or after its download finishes, and its level against the queue head
 * decides how it is queued.
 */
package com.allezo.component.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.allezo.component.BasicSlotView;
import com.allezo.component.ComponentManager;
import com.allezo.component.beans.IDisplayData;
import com.allezo.component.beans.SerializableParser;
import com.allezo.component.beans.SimpleSlotData;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 闹铃广告助手
 */
public class AlarmAssist {

    public final static String TAG = AlarmAssist.class.getSimpleName();

    /**
     * Joins the ids with underscores and returns the String hash of the result; the separator
     * keeps (3, 12) and (31, 2) apart as "3_12" and "31_2", though two different strings can still
     * share a hash.
     */
    public static int hashCode(@NonNull int... id) {
        StringBuilder r = new StringBuilder();
        int length = id.length;
        for (int i = 0; i < length; i++) {
            r.append(id[i]);
            if (i != length - 1) {
                r.append("_");
            }
        }
        return r.toString().hashCode();
    }

    /**
     * @abstract 系统闹钟实现
     */
    public static void alarmAd(Context context, IDisplayData displayData, int requestCode, long triggerAtMillis) {
        LogUtils.d(TAG, displayData.toString() + "alarm at " + triggerAtMillis);
        SerializableParser parser = ComponentManager.getInstance().serializableParser;
        if (parser == null) {
            LogUtils.e(TAG, "serializableParser == null");
            return;
        }

        Intent intent = new Intent(context, AlarmADReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("value", parser.toSerializable(displayData, displayData.level()));
        intent.putExtra("Bundle", bundle);
        // PendingIntent identity ignores extras, so a later call with the same request code
        // replaces the earlier pending alarm, and FLAG_UPDATE_CURRENT swaps in the newer item.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // API 23 and up use setExactAndAllowWhileIdle so the alarm still fires in Doze; API 19
            // to 22 use setExact because set is inexact there; older versions use set, which is
            // exact on them. Without an alarm service nothing is scheduled.
            int day = Build.VERSION.SDK_INT;
            if (day >= 23) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, mPendingIntent);
            } else if (day >= 19) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, mPendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, mPendingIntent);
            }
        }
    }

    /**
     * @abstract 立即加入播放对列
     */
    public static void alarmAdAtOnce(Context context, IDisplayData displayData) {
        if (displayData == null) return;
        LogUtils.d(TAG, displayData.toString() + "alarm at once");
        // The request code comes from the item's id, so calling this again for the same id before
        // it fires replaces the pending alarm; the trigger is 500 ms from now.
        alarmAd(context, displayData, AlarmAssist.hashCode(displayData.getId()), System.currentTimeMillis() + 500L);
    }

    /**
     * @Description 闹铃BroadcastReceiver
     */
    public static class AlarmADReceiver extends BroadcastReceiver {

        public final static String TAG = AlarmADReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("Bundle");
            Serializable s = bundle.getSerializable("value");
            if (s == null) {
                LogUtils.e(TAG, "value == null");
                return;
            }

            SerializableParser parser = ComponentManager.getInstance().serializableParser;
            if (parser == null) {
                LogUtils.e(TAG, "serializableParser == null");
                return;
            }

            final IDisplayData displayData = parser.toDisplayData(s);
            if (displayData == null) {
                LogUtils.e(TAG, "获取广告对象==null");
                return;
            }

            final IDisplayData.Level level = displayData.level();
            final int screenId = displayData.getScreenId();
            final int templateId = displayData.getTemplateId();
            final int slotId = displayData.getSlotId();
            LogUtils.d(TAG, displayData.toString() + ",到达播放时间");

            // This view is never attached in this method; it carries the item's screen, template
            // and slot ids and is the slot argument to ComponentManager's queue calls in play,
            // with zero background defaults.
            final BasicSlotView view = new BasicSlotView(context) {
                @Override
                protected int getDefBackgroundLogColor() {
                    return 0;
                }

                @Override
                protected int getDefBackgroundLogResId() {
                    return 0;
                }
            };

            SimpleSlotData simpleSlotData = new SimpleSlotData(screenId, templateId, slotId);
            view.setSlotData(simpleSlotData);

            // The listener is set before the validity check, so an item whose material is not
            // ready yet is played once a non-empty file is reported; if both paths run, play
            // returns early when the item is already in the slot's play list.
            displayData.setDownloadListener(new DownloadListener() {
                @Override
                public void onFinished(File file) {
                    if (file == null || !file.exists() || file.length() <= 0) return;
                    play(displayData, level, view);
                }

            });

            if (view.isValidData(displayData)) {
                play(displayData, level, view);
            }
        }

        private void play(IDisplayData displayData, IDisplayData.Level level, BasicSlotView view) {
            List<IDisplayData> displayDataList = ComponentManager.getInstance().getPlayDisplayList(view);
            if (displayDataList != null && !displayDataList.isEmpty()) {
                for (IDisplayData dd : displayDataList) {
                    if (dd.getId() == displayData.getId() && dd.getScreenId()==displayData.getScreenId()
                            && dd.getTemplateId()==displayData.getTemplateId()) return;
                }
            }

            List<IDisplayData> addDisplayLst = new ArrayList<>();
            addDisplayLst.add(displayData);

            if (displayDataList != null && !displayDataList.isEmpty()) {
                // Only the first queued item's level is compared: with a head at level 2, a level
                // 3 item triggers sync, a level 1 item is dropped, and a level 2 item is appended.
                // A null or empty list also triggers sync.
                IDisplayData.Level currentLevel = displayDataList.get(0).level();
                if (level.level() > currentLevel.level()) {
                    LogUtils.d(TAG, "等级大于" + currentLevel + ",重置队列");
                    ComponentManager.getInstance().sync();
                } else if (level.level() < currentLevel.level()) {
                    LogUtils.d(TAG, "等级小于" + currentLevel + ",忽略");
                } else {
                    LogUtils.d(TAG, "等级等于" + currentLevel + ",追加");
                    ComponentManager.getInstance().append2PlayQueue(view, addDisplayLst);
                }
            } else {
                LogUtils.d(TAG, view.toString() + "播放队列isEmpty,重置队列");
                ComponentManager.getInstance().sync();
            }
        }

    }

}
