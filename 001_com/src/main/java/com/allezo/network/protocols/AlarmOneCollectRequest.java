/*
 * Request with an AlarmOneCollectRequestPackage payload. It overrides only actionParam and returns
 * the alarm phase-one collect path.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

public class AlarmOneCollectRequest extends ESRequest<AlarmOneCollectRequestPackage> {
    @Override
    public String actionParam() {
        return "/alarm/event/phase/one/collect.shtml?";
    }
}
