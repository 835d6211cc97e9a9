/*
 * Time window for strategy items: start and stop millisecond values plus an int array. The class
 * is Serializable, and clone builds its copy through AppUtils.deepCopy instead of Object.clone.
 */
package com.allezo.yxf.bean.iot;

import com.allezo.yxf.utils.AppUtils;

import java.io.Serializable;

public class ResponseStrategyItem implements Cloneable, Serializable {
    private long startMillisecond; //开始毫秒
    private long stopMillisecond;
    /**
     * Package-private with no modifier, so classes in this package can reach it directly.
     * ResponseStrategyItemDownload overrides its accessors to use its own field instead.
     */
    int[] timeQuantumNum;

    public long getStartMillisecond() {
        return startMillisecond;
    }

    public long getStopMillisecond() {
        return stopMillisecond;
    }

    public int[] getTimeQuantumNum() {
        return timeQuantumNum;
    }

    public void setStartMillisecond(long startMillisecond) {
        this.startMillisecond = startMillisecond;
    }

    public void setStopMillisecond(long stopMillisecond) {
        this.stopMillisecond = stopMillisecond;
    }

    public void setTimeQuantumNum(int[] timeQuantumNum) {
        this.timeQuantumNum = timeQuantumNum;
    }


    /**
     * Subclasses inherit this, but the declared return type stays ResponseStrategyItem, so callers
     * must cast to get the subclass.
     */
    @Override
    public ResponseStrategyItem clone() throws CloneNotSupportedException {
        //深拷贝
        return AppUtils.deepCopy(this);
    }
}
