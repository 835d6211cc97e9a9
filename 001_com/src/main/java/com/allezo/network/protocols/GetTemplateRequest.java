/*
 * Fetches the template list with an empty body set in the constructor.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

public class GetTemplateRequest extends ESRequest<GetTemplateRequestPackage> {

    public GetTemplateRequest() {
        setRequestBody(new GetTemplateRequestPackage());
    }

    @Override
    public String actionParam() {
        return "/template/list.shtml?";
    }

    @Override
    public String getCacheName() {
        // A single fixed key, unlike ChangeTemplateRequest's per-id names.
        return "mainTemplate";
    }
}
