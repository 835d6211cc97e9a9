/*
 * Requests a template change and caches its reply under a key built from the body's template id.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

public class ChangeTemplateRequest extends ESRequest<ChangeTemplateRequestPackage> {

    public ChangeTemplateRequest() {
        setRequestBody(new ChangeTemplateRequestPackage());
    }

    @Override
    public String getCacheName() {
        // A template id of 7 gives the cache name "template7".
        return String.format("%s%s", "template", this.getRequestBody().getTemplateId());
    }

    @Override
    public String actionParam() {
        return "/template/change.shtml?";
    }
}
