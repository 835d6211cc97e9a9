/*
 * Request with an AgentRequestPackage payload; it gives ESRequest the cache name yxf_agent and the
 * action path /agent.shtml?.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

public class AgentRequest extends ESRequest<AgentRequestPackage> {
    @Override
    public String getCacheName() {
        return "yxf_agent";
    }
    @Override
    public String actionParam() {
        return "/agent.shtml?";
    }
}
