/*
 * Contract for a playable ad item. It gives content through IContentGet, placement by screen,
 * template and slot id, timing fields, a priority Level, a play condition and download hooks.
 * Start and end times can be changed through setters, while the plan start and end times are
 * read-only.
 */
package com.allezo.component.beans;

import com.allezo.component.beans.contents.IContentGet;
import com.allezo.component.utils.DownloadListener;

import java.util.List;

/**
 * 数据源接口抽象
 */
public interface IDisplayData extends IContentGet {

    public String getAdType();

    public List<IAtTimeItem> getAtTimeItemList();

    public long getDurationMillis();

    public long getEndTime();

    public int getId();

    /**
     * 所属屏幕id
     */
    public int getScreenId();

    /**
     * 所属槽位
     */
    public int getSlotId();

    public long getStartTime();

    /**
     * 所属模板
     */
    public int getTemplateId();

    public String getTrackUrl();

    public boolean isValid();

    public Level level();

    /**
     * 仅仅下载
     */
    public void onlyLoad();

    public long planEndMillis();

    public long planStartMillis();

    /**
     * 播放条件
     */
    public int playCondition();

    public void setDownloadListener(DownloadListener downloadListener);

    public void setEndTime(long endTime);

    public void setStartTime(long startTime);

    public boolean isOneOff();

    /**
     * Each constant carries an int value, ranging from REASSURED at -2 up to EMERGENCY at 10;
     * ValidData matches NORAML through equals.
     */
    public enum Level {
        REASSURED(-2),
        RTB(-1),
        NORAML(0),
        ATTIME(9),
        EMERGENCY(10);

        private int level;

        Level(int level) {
            this.level = level;
        }

        public int level() {
            return level;
        }
    }

}
