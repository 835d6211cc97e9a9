/*
 * Command name strings, each an implicit public static final String. Most values repeat their
 * constant's name, but several do not, so code that compares incoming names must compare against
 * the values, not the constant names.
 */
package com.allezo.yxf.bean.iot;

/**
 * Several names and values cross: ALARM_BRIGHTNESS holds DEVICE_BRIGHTNESS while DEVICE_BRIGHTNESS
 * holds DEVICE_BASE_LUMINOSITY, and DEVICE_ALARM_VOLUME holds DEVICE_VOLUME while DEVICE_VOLUME
 * holds DEVICE_BASE_VOLUME. STRATEGY_VOLUME, TCW_WRENCH_TRANSFER, DEVICE_OPERATION, DEVICE_CLEAN
 * and TRAFFIC_LIMIT_BY_MOBILE also differ from their values.
 */
public interface CommandConstant {
    /**
     * 通用交互协议
     */
    String COMMAND_LINE_RESP = "COMMAND_LINE_RESP";
    /**
     * 新增音量策略
     */
    String STRATEGY_VOLUME = "NEW_DEVICE_VOLUME";
    /**
     * 将tcw配置信息转发到设备
     */
    String TCW_WRENCH_TRANSFER = "DEVICE_WRENCH_TRANSFER";
    /**
     * 设备开关机控制指令
     */
    String DEVICE_SCREEN = "DEVICE_SCREEN";
    /**
     * 设备开关机指令响应
     */
    String DEVICE_SCREEN_RESP = "DEVICE_SCREEN_RESP";
    /**
     * 设备操作指令
     */
    String DEVICE_OPERATION = "DEVICE_BASE_SWICTH";
    /**
     * 数据消除触发
     */
    String DATA_ELIMINATING = "DATA_ELIMINATING";
    /**
     * 删除异常素材缓存
     */
    String DEVICE_CLEAN = "DEVICE_BASE_CACHE";
    /**
     * 设置定时开关机
     */
    String SCREEN_DISPLAY_SETTING = "SCREEN_DISPLAY_SETTING";
    /**
     * 固件升级
     */
    String FIRMWARE_UPGRADE = "FIRMWARE_UPGRADE";
    /**
     * 设置屏幕亮度
     */
    String ALARM_BRIGHTNESS = "DEVICE_BRIGHTNESS";
    /**
     * 设备亮度
     */
    String DEVICE_BRIGHTNESS = "DEVICE_BASE_LUMINOSITY";
    /**
     * 音量控制
     */
    String DEVICE_VOLUME = "DEVICE_BASE_VOLUME";
    /**
     * 设备音量
     */
    String DEVICE_ALARM_VOLUME = "DEVICE_VOLUME";
    /**
     * This value is also the leading part of the DEVICE_OPERATION, DEVICE_CLEAN, DEVICE_BRIGHTNESS
     * and DEVICE_VOLUME values, so a prefix test on it matches those four as well, while an
     * equality test does not.
     */
    String DEVICE_BASE = "DEVICE_BASE";
    /**
     * 拉取广告指令
     */
    String AD_UPDATE = "AD_UPDATE";
    /**
     * 拉取广告状态上报
     */
    String AD_DOWNLOAD_STATUS_DEVICE = "AD_DOWNLOAD_STATUS_DEVICE";
    /**
     * 重设机器时间
     */
    String DEVICE_TIME_ZONE = "DEVICE_TIME_ZONE";
    /**
     * 远程控制
     */
    String REMOTE_CONTROL = "REMOTE_CONTROL";
    /**
     * 下插控制
     */
    String INTER_CUT_CONTROL = "INTER_CUT_CONTROL";
    /**
     * 模板返回消息
     */
    String TEMPLATE_UPDATE = "TEMPLATE_UPDATE";
    /**
     * 设备返回服务器端日志的命令
     */
    String SERVER_DOWNLOAD_LOG = "SERVER_DOWNLOAD_LOG";
    /**
     * 服务器需要设备日志的命令
     */
    String DEVICE_DOWNLOAD_LOG = "DEVICE_DOWNLOAD_LOG";


    /**
     * 拉取下载设备的指令
     */
    String DEVICE_DOWNLOAD = "DEVICE_DOWNLOAD";
    /**
     * 设备上报apk版本号
     */
    String VERSION_UPDATE = "VERSION_UPDATE";


    /**
     * 按键上报
     */
    String DEVICE_SWICTH = "DEVICE_SWICTH";
    /**
     * 锁屏密码
     */
    String DEVICE_LOCK_PASSWORD = "DEVICE_LOCK_PASSWORD";
    /**
     * 离线缓存日志信息上报
     */
    String DEVICE_LOG_CACHE_STORAGE = "DEVICE_LOG_CACHE_STORAGE";
    /**
     * 素材过期离线缓存上报
     */
    String DEVICE_EXPIRED_MATERIAL_CACHE_STORAGE = "DEVICE_EXPIRED_MATERIAL_CACHE_STORAGE";
    /**
     * 离线播放缓存
     */
    String DEVICE_PLAY_OFFLINE_CACHE_STORAGE = "DEVICE_PLAY_OFFLINE_CACHE_STORAGE";
    /**
     * 设备网络流量控制
     */
    String TRAFFIC_LIMIT_BY_MOBILE = "NETWORK_FLOW_CONTROL";
    /**
     * 流量统计上报配置
     */
    String DEVICE_DATA_REPORT_CONFIG = "DEVICE_DATA_REPORT_CONFIG";
    /**
     * ERP_SUPPORT
     */
    String DEVICE_ERP_SUPPORT = "DEVICE_ERP_SUPPORT";
    /**
     * 设置素材展示类型
     */
    String DEVICE_MATERIAL_DISPLAY_TYPE = "DEVICE_MATERIAL_DISPLAY_TYPE";
    /**
     * 设置设备旋转屏指令
     */
    String DEVICE_WHIRL_SCREEN = "DEVICE_WHIRL_SCREEN";
    /**
     * 深睡眠
     */
    String DEPTH_SWITCH = "DEPTH_SWITCH";
    /**
     * 设备自启动设置
     */
    String DEVICE_SELF_STARTUP = "DEVICE_SELF_STARTUP";
    /**
     * Its value matches its name, and like DEVICE_BASE it has no description.
     */
    String DEVICE_VIDEO_TYPE = "DEVICE_VIDEO_TYPE";
    /**
     * 条件触发素材替换
     */
    String CONDITION_TRIGGER_AD = "CONDITION_TRIGGER_AD";
    /**
     * 重启软件
     */
    String RESTART_APP = "RESTART_APP";


}
