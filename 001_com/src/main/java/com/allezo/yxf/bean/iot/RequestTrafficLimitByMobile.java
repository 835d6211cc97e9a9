/*
 * Carries the mobile-data traffic limit as an on/off flag and a maximum value. They default to
 * false and 0 until set, and nothing here checks the value's range.
 */
package com.allezo.yxf.bean.iot;

/**
 * @Description 移动端数据网络流量用量自动控制
 */
public class RequestTrafficLimitByMobile implements IPayload {
    /**
     * isOpen : false
     * maxValue : 0
     */

    private boolean isOpen;
    private int maxValue;

    public int getMaxValue() {
        return maxValue;
    }

    public boolean isIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
