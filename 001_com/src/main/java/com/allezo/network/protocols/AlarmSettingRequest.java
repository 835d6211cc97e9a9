/*
 * Points the alarm-setting query at its action path, with AlarmSettingRequestPackage as the body
 * type.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

/**
 * 获取终端设备告警签名。
 */
public class AlarmSettingRequest extends ESRequest<AlarmSettingRequestPackage> {

    @Override
    public String actionParam() {
        return "/alarm/setting/info.shtml?";
    }
}
