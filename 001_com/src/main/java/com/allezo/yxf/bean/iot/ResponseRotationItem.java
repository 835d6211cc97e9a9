/*
 * Payload describing one screen's rotation: its angle, screen id and resolution string. Until set,
 * the ints stay 0 and the resolution stays null.
 */
package com.allezo.yxf.bean.iot;

public class ResponseRotationItem implements IPayload {
    private int angle;//旋转角度
    private int deviceScreenId;//屏幕id
    private String resolution;//分辨率

    public int getAngle() {
        return angle;
    }

    public int getDeviceScreenId() {
        return deviceScreenId;
    }

    public String getResolution() {
        return resolution;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setDeviceScreenId(int deviceScreenId) {
        this.deviceScreenId = deviceScreenId;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Lists all three fields and wraps resolution in single quotes. A null resolution prints as
     * 'null'. Example: angle 90, id 2 and resolution 1920x1080 gives
     * ResponseRotationItem{angle=90, deviceScreenId=2, resolution='1920x1080'}.
     */
    @Override
    public String toString() {
        return "ResponseRotationItem{" +
                "angle=" + angle +
                ", deviceScreenId=" + deviceScreenId +
                ", resolution='" + resolution + '\'' +
                '}';
    }
}
