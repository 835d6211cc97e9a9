/*
 * Binds the second-phase collect path to a body holding the first-phase fields plus call records.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

/**
 * 第二阶段告警事件上报。
 */
public class AlarmTwoCollectRequest extends ESRequest<AlarmTwoCollectRequestPackage> {

    @Override
    public String actionParam() {
        return "/alarm/event/phase/two/collect.shtml?";
    }
}
