/*
 * Groups display items into four lists (normal, emergency, at-time and reassured) that share one
 * screen id. The four-list constructor derives that screen id, while the five-argument constructor
 * takes it as given. The setters replace lists without recomputing the screen id.
 */
package com.allezo.component.beans;

import com.allezo.component.utils.LogUtils;

import java.util.List;

/**
 * 数据源
 */
public class Data {
    private List<IDisplayData> normalList;
    private List<IDisplayData> emergencyList;
    private List<IDisplayData> atTimeList;
    private List<IDisplayData> reassuredList;
    /**
     * Stays 0 with the no-argument constructor, and becomes -1 when the four-list constructor
     * finds no usable id.
     */
    private int screenId;

    public Data() {
    }

    /**
     * Reads only the first element; returns -1 for a null or empty list or a null first element.
     */
    private int getScreenId(List<IDisplayData> displayDataList) {
        if (displayDataList == null || displayDataList.isEmpty()) {
            return -1;
        }

        IDisplayData displayData = displayDataList.get(0);
        if (displayData == null) {
            return -1;
        }

        return displayData.getScreenId();
    }

    public List<IDisplayData> getAtTimeList() {
        return atTimeList;
    }

    public List<IDisplayData> getEmergencyList() {
        return emergencyList;
    }

    public List<IDisplayData> getNormalList() {
        return normalList;
    }

    public List<IDisplayData> getReassuredList() {
        return reassuredList;
    }

    public void setAtTimeList(List<IDisplayData> atTimeList) {
        this.atTimeList = atTimeList;
    }

    public void setEmergencyList(List<IDisplayData> emergencyList) {
        this.emergencyList = emergencyList;
    }

    public void setNormalList(List<IDisplayData> normalList) {
        this.normalList = normalList;
    }

    public void setReassuredList(List<IDisplayData> reassuredList) {
        this.reassuredList = reassuredList;
    }

    public Data(List<IDisplayData> normalList,
            List<IDisplayData> emergencyList,
            List<IDisplayData> atTimeList,
            List<IDisplayData> reassuredList) {
        this.normalList = normalList;
        this.emergencyList = emergencyList;
        this.atTimeList = atTimeList;
        this.reassuredList = reassuredList;

        // Lists are checked in the order reassured, normal, emergency, then at-time. For example,
        // if reassured is empty and the first normal item has screen 5, screenId becomes 5 and the
        // rest are not read. A first item that itself reports -1 falls through to the next list.
        int serreenId = getScreenId(reassuredList);
        if (serreenId != -1) {
            this.screenId = serreenId;
            return;
        }
        serreenId = getScreenId(normalList);
        if (serreenId != -1) {
            this.screenId = serreenId;
            return;
        }

        serreenId = getScreenId(emergencyList);
        if (serreenId != -1) {
            this.screenId = serreenId;
            return;
        }

        // The last list's result is stored even when it is -1, and that case is then logged.
        serreenId = getScreenId(atTimeList);
        this.screenId = serreenId;

        if (this.screenId == -1) {
            LogUtils.e("screenId == -1");
        }
    }

    public int getScreenId() {
        return screenId;
    }

    public Data(int screenId,
            List<IDisplayData> normalList,
            List<IDisplayData> emergencyList,
            List<IDisplayData> atTimeList,
            List<IDisplayData> reassuredList) {
        this.normalList = normalList;
        this.emergencyList = emergencyList;
        this.atTimeList = atTimeList;
        this.screenId = screenId;
        this.reassuredList = reassuredList;
    }
}
