/*
 * Enum constants whose name() strings serve as keys within a cache group. CacheFacade pairs
 * DEVICE_UUID and SYSTEM_KEY with the CONFIG identifier to read stored strings. The lookups go by
 * constant name, so renaming a constant that is in use makes reads miss values saved under the old
 * name.
 */
package com.allezo.yxf.cache;

public enum IYxfCache$Constants$Key {
        /**
         * 登记备注
         */
        REGISTER_NOTE,
        /**
         * 音量
         */
        VOLUME,
        /**
         * 告警音量
         */
        ALARM_VOLUME,
        /**
         * 告警开关机
         */
        ALARM_POWER_ON_OFF,
        /**
         * 告警强制开关机项
         */
        FORCED_ALARM_POWER_ON_OFF_ITEM,
        /**
         * 告警强制开关机配置
         */
        FORCED_ALARM_POWER_ON_OFF_CONF,
        /**
         * 版本更新
         */
        VERSION_UPDATE,
        /**
         * 登记设备返回消息包
         */
        REGISTER_RESPONSE,
        /**
         * 系统密钥
         */
        SYSTEM_KEY,
        /**
         * Read under the CONFIG identifier as the third fallback source in
         * CacheFacade.getDeviceUuid.
         */
        DEVICE_UUID,
        /**
         * 系统密钥
         */
        SYSTEM_KEY_4X,
        DEVICE_UUID_4X,
        AGENT,
        /**
         * 模板相关
         */
        MAIN_TEMPLATE_RESPONSE,
        /**
         * 切换模板的返回消息包
         */
        CHANGE_TEMPLATE_RESPONSE,
        AD_LIST_RESPONSE,
        /**
         * 固件更新
         */
        FIRMWARE_UPDATE,
        FIRST_CURRENT_DAY,
        /**
         * 下载标志
         */
        DOWNLOAD_FLAG,
        /**
         * 位置
         */
        LOCATION,
        /**
         * 音量控制策略
         */
        STRATEGY_VOLUME,

        /**
         * APP配置
         */
        APP_CONFIG,
        /**
         * 信号强度类型
         */
        SignalStrengthType,
        /**
         * 信号强度
         */
        SignalStrength;
    }
