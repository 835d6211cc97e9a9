/*
 * Content bean for the operating widget. Besides the inherited file URL and MD5, it holds a
 * component id, flags for the QR code image and the device UUID text, and a show type with start
 * and end time strings. OperatingControl reads all of it in setupContentView, and OperatingManager
 * keys its stored views by the id.
 */
package com.allezo.component_widget.newOperating;

import com.allezo.component_widget.v2.FileContent;

public class OperatingContent extends FileContent {
    //      组件id
    private int id;
    //    是否显示UUID
    private boolean operationShowUuid;
    //   是否显示二维码
    private boolean operationShowQrcode;
    //   显示时段 2 指定时段
    private int operationShowType;
    //  显示开始时间
    private String operationShowStartTime;
    //  显示结束时间
    private String operationShowEndTime;
    //  屏幕唯一标识
    private String deviceUuid;

    public OperatingContent(String url, String fileMd5) {
        super(url, fileMd5);
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    /**
     * The id also forms the alarm request codes in OperatingControl: id+1 for the show alarm and
     * id+2 for the hide alarm.
     */
    public int getId() {
        return id;
    }

    public String getOperationShowEndTime() {
        return operationShowEndTime;
    }

    /**
     * With show type 2, both times must be decimal millisecond strings, and only their time of day
     * is used, moved onto today by CTimeUtils.
     */
    public String getOperationShowStartTime() {
        return operationShowStartTime;
    }

    public int getOperationShowType() {
        return operationShowType;
    }

    public boolean isOperationShowQrcode() {
        return operationShowQrcode;
    }

    public boolean isOperationShowUuid() {
        return operationShowUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOperationShowEndTime(String operationShowEndTime) {
        this.operationShowEndTime = operationShowEndTime;
    }

    public void setOperationShowQrcode(boolean operationShowQrcode) {
        this.operationShowQrcode = operationShowQrcode;
    }

    public void setOperationShowStartTime(String operationShowStartTime) {
        this.operationShowStartTime = operationShowStartTime;
    }

    public void setOperationShowType(int operationShowType) {
        this.operationShowType = operationShowType;
    }

    public void setOperationShowUuid(boolean operationShowUuid) {
        this.operationShowUuid = operationShowUuid;
    }
}
