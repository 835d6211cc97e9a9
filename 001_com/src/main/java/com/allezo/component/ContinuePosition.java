/*
 * Identity key for one ad in a play queue, carrying pause and start times beside it. equals and
 * hashCode use only screen id, template id, slot id and ad id, so a position recorded at pause
 * matches the same ad in a rebuilt queue, whatever its times or duration.
 */
package com.allezo.component;

import com.allezo.component.beans.IDisplayData;

import java.util.Arrays;

public class ContinuePosition {

    /**
     * <p>在播放队列中会用到,播放时,我们知道播放下标,但当暂停后我们获取不到当前广告的下标,则需要系统自己去判断广告数据是否相同：
     * 重写equals和hashCode方法来实现是否是同一个广告,这样的话,我们就在列表中会查看该广告数据位于队列的下标</p>
     */
    private long screenId;
    private long templateId;
    private int slotId;
    private long adLid;

    /**
     * Zero until the caller sets them through the setters.
     */
    private long pauseTimeMillis;
    private long startTimeMillis;

    private long durationMillis;

    public ContinuePosition(IDisplayData displayData) {
        this.screenId = displayData.getScreenId();
        this.templateId = displayData.getTemplateId();
        this.slotId = displayData.getSlotId();
        this.adLid = displayData.getId();
        // Copied once here and excluded from equality.
        this.durationMillis = displayData.getDurationMillis();
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof ContinuePosition)) {
            return false;
        }
        ContinuePosition cpThat = (ContinuePosition) that;
        return screenId == cpThat.screenId &&
                templateId == cpThat.templateId &&
                slotId == cpThat.slotId &&
                adLid == cpThat.adLid;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public long getPauseTimeMillis() {
        return pauseTimeMillis;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    @Override
    public int hashCode() {
        // Boxes the four identity fields so the hash agrees with equals.
        return Arrays.hashCode(new Object[] {screenId, templateId, slotId, adLid});
    }

    public void setPauseTimeMillis(long pauseTimeMillis) {
        this.pauseTimeMillis = pauseTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    @Override
    public String toString() {
        return "screenId : " + screenId + ", templateId : " + templateId + ", slotId : " + slotId + ", adLid : " + adLid;
    }
}
