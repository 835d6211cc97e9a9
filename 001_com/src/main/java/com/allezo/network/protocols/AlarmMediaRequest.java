/*
 * Request carrying an AlarmMediaRequestPackage. It overrides only actionParam, so getCacheName
 * stays as ESRequest defines it.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

public class AlarmMediaRequest extends ESRequest<AlarmMediaRequestPackage> {
    @Override
    public String actionParam() {
        return "/alarm/event/withdraw/video/status/update.shtml?";
    }
}
