/*
 * Activation request with a UserNameRequestPackage payload; it gives ESRequest the cache name
 * activateResult and the action path /activate.shtml?.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

public class ActivateRequest extends ESRequest<UserNameRequestPackage> {

    @Override
    public String getCacheName() {
        return "activateResult";
    }
    @Override
    public String actionParam() {
        return "/activate.shtml?";
    }
}
