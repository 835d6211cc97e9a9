package com.allezo.network.protocols;

import com.allezo.network.ESReply;

/**
 * 获取终端设备告警签名。
 */
public class AlarmSettingReply extends ESReply<AlarmSettingReplyPackage> {
}
