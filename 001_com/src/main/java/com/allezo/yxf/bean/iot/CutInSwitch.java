package com.allezo.yxf.bean.iot;

/**
 * 插播开关
 */
public class CutInSwitch implements IPayload {
    private boolean isOpen;//插播是否打开

    public boolean isOpen() {
        return isOpen;
    }
}
