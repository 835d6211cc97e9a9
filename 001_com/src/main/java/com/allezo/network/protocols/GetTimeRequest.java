/*
 * Raw ESRequest with no body type, aimed at the device time-correction path.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

/**
 * 获取当前时间。
 */
public class GetTimeRequest extends ESRequest {

    @Override
    public String actionParam() {
        return "/device/correctiontime.shtml?";
    }
}
