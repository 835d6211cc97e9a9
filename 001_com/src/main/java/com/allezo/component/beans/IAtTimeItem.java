/*
 * A serializable schedule entry for timed playback: an id, start and end times in milliseconds, a
 * play count and an array of weekdays.
 */
package com.allezo.component.beans;

import java.io.Serializable;

public interface IAtTimeItem extends Serializable {
    /**
     * id
     */
    int id();

    /**
     * 开始时间
     */
    public long startTimeMillis();

    /**
     * 结束时间
     */
    public long endTimeMillis();

    /**
     * 播放次数
     */
    int playCount();

    /**
     * 星期一到星期天
     */
    int[] weeks();
}
