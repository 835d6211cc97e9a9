/*
 * Lists the command types sent to or reported by a device, each with a numeric code, a name and a
 * description. The codes run from 30001 to 30022 without repeats, and 30012 is not used. There is
 * no lookup by code, so mapping an incoming code means iterating values().
 */
package com.allezo.common.constant;

/**
 * 类描述：下发指令类型
 *
 */
public enum CommandConstant {
    //rtb广告修改
    UPDATE_RTB(30001, "UPDATE_RTB", "RTB广告修改"),
    //广告位rtb
    SLOT_RTB(30002, "SLOT_RTB", "广告位RTB"),
    //设备rtb
    DEVICE_RTB(30003, "DEVICE_RTB", "设备RTB"),
    //基本设备
    DEVICE_BASE(30004, "DEVICE_BASE", "基本设备"),
    //开关机
    DEVICE_SWICTH(30005, "DEVICE_SWICTH", "开关机"),
    //截屏
    DEVICE_SCREEN(30006, "DEVICE_SCREEN", "截屏"),
    //广告更新
    AD_UPDATE(30007, "AD_UPDATE", "广告更新"),
    //模板更新
    TEMPLATE_UPDATE(30008, "TEMPLATE_UPDATE", "模板更新"),
    //同步播放
    AD_SYNC(30009, "AD_SYNC", "同步播放"),
    //设备删除
    DEVICE_DELETE(30010, "DEVICE_DELETE", "设备删除"),
    //更新版本
    VERSION_UPDATE(30011, "VERSION_UPDATE", "更新版本"),
    //更新按键弹窗
    BUTTON_TIPS_UPDATE(30013, "BUTTON_TIPS_UPDATE", "按键弹窗图片更新"),
    //开机界面更新
    ACCOUNT_AGENT_UPDATE(30014, "ACCOUNT_AGENT_UPDATE", "开机界面更新"),
    //固件升级
    FIRMWARE_UPGRADE(30015, "FIRMWARE_UPGRADE", "固件升级"),
    //数据清除
    DATA_ELIMINATING(30016, "DATA_ELIMINATING", "数据清除"),
    //广告下载
    AD_DOWNLOAD_STATUS(30017, "AD_DOWNLOAD_STATUS", "广告下载状态"),
    //广告下载
    AD_DOWNLOAD_STATUS_DEVICE(30018, "AD_DOWNLOAD_STATUS_DEVICE", "广告下载状态通知"),
    //上报属性
    DEVICE_SUB_REPORT(30019, "DEVICE_SUB_REPORT", "设备属性上报"),
    //截图结果回传
    DEVICE_SCREEN_RESP(30020, "DEVICE_SCREEN_RESP", "截屏结果通知"),
    //日志下载
    SERVER_DOWNLOAD_LOG(30021, "SERVER_DOWNLOAD_LOG", "日志请求"),
    //上传日志文件到服务器结果
    DEVICE_DOWNLOAD_LOG(30022, "DEVICE_DOWNLOAD_LOG", "日志上传结果回传"),
    /**
     * The semicolon ends the constant list; a new constant goes above it with a code not already
     * taken.
     */
    ;

    /**
     * The code is a boxed Integer and every value here is outside the Integer cache range, so
     * compare codes with equals, not ==.
     */
    Integer code;
    String name;
    String description;

    CommandConstant(Integer code,String name, String description) {
        this.code = code;
        // For each constant shown, name equals the identifier, so getName() returns the same text
        // as name().
        this.name = name;
        this.description = description;
    }


    public Integer getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }
}
