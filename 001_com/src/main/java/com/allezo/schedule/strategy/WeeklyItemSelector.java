/*
 * Chooses a slot for weekly strategies. Each item's weekday numbers are converted to Calendar
 * weekdays, and the item's start and stop are moved onto each such day, a week later when that
 * day's slot has already ended. Every resulting clone becomes a candidate, and the one with the
 * earliest start is returned, or null when none is produced.
 */
package com.allezo.schedule.strategy;

import androidx.annotation.NonNull;

import app.concurrent.Clock;
import app.log.Logger;
import com.allezo.yxf.bean.iot.ResponseStrategyItem;
import com.allezo.yxf.utils.WeekUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeeklyItemSelector implements ItemSelector {


    @Override
    public ResponseStrategyItem select(@NonNull List<ResponseStrategyItem> items) {
        List<ResponseStrategyItem> availableItems;
        {
            // 筛选合法数据
            availableItems = new ArrayList<>();
            for (ResponseStrategyItem timerBean : items) {
                // Null items and items without weekday numbers produce no candidates.
                if (timerBean == null) {
                    Logger.warn("timerBean == null");
                    continue;
                }
                int[] numberArray = timerBean.getTimeQuantumNum();
                if (numberArray == null || numberArray.length == 0) {
                    Logger.warn("timeQuantum isEmpty");
                    continue;
                }

                {
                    int[] numberArray2 = new int[numberArray.length];
                    // 自动拆箱,去除null的情况.
                    for (int i = 0; i < numberArray.length; i++) {
                        Integer item = numberArray[i];
                        numberArray2[i] = item == null ? -1 : item;
                    }
                    // Example: numbers [1, 3, 7] become Calendar days [2, 4, 1], that is MONDAY,
                    // WEDNESDAY and SUNDAY.
                    int[] nextDays = nextDays(numberArray2);
                    // 为每个可用日期添加时段中
                    long uncorrectedStartTime = timerBean.getStartMillisecond();
                    long uncorrectedStopTime = timerBean.getStopMillisecond();
                    for (int day : nextDays) {
                        // A day of 0 comes from an input of -1 and is skipped.
                        if (day == 0) {
                            continue;
                        }
                        // Start and stop are mapped separately onto the same day, from the item's
                        // stored times and the current Clock time.
                        long correctedStartTime = WeekUtils.getWeekdayTime(Clock.now(), uncorrectedStartTime, day);
                        long correctedStopTime = WeekUtils.getWeekdayTime(Clock.now(), uncorrectedStopTime, day);
                        // 若当前时间已超过该时段结束时间，则顺延至下一周
                        if (Clock.now() > correctedStopTime) {
                            correctedStartTime = WeekUtils.getNextWeekMillis(correctedStartTime);
                            correctedStopTime = WeekUtils.getNextWeekMillis(correctedStopTime);
                        }
                        try {
                            // Each day gets its own clone, so one item listed for three days gives
                            // three candidates and the original keeps its times. A null or failed
                            // clone drops only that day.
                            ResponseStrategyItem temp = timerBean.clone();
                            if (temp != null) {
                                temp.setStartMillisecond(correctedStartTime);
                                temp.setStopMillisecond(correctedStopTime);
                                availableItems.add(temp);
                            }
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // 选出开始时间最早的时段
        if (availableItems.isEmpty()) {
            return null;
        } else {
            // With ended slots pushed a week ahead, taking the earliest start prefers a running
            // slot over any later one.
            Collections.sort(availableItems, (left, right) -> new Long(left.getStartMillisecond()).compareTo(new Long(right.getStartMillisecond())));
            return availableItems.get(0);
        }
    }

    private static int[] nextDays(int[] timeQuantumNum) {
        // 7 映射为 1,其余加 1,与 Calendar 的星期取值对应
        int[] result = new int[timeQuantumNum.length];
        for (int i = 0; i < timeQuantumNum.length; i++) {
            // Values of 7 or more map to 1 (Calendar.SUNDAY) and others add one, so 1 to 6 become
            // MONDAY to SATURDAY; 0 also becomes 1 and -1 becomes 0.
            result[i] = timeQuantumNum[i] + 1 > 7 ? 1 : 1 + timeQuantumNum[i];
        }
        return result;
    }
}
