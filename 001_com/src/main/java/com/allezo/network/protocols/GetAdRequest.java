/*
 * Fetches the ad list, starting with an empty GetAdRequestPackage body.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

public class GetAdRequest extends ESRequest<GetAdRequestPackage> {

    public GetAdRequest() {
        setRequestBody(new GetAdRequestPackage());
    }

    @Override
    public String actionParam() {
        return "/ad/list.shtml?";
    }

    @Override
    public String getCacheName() {
        // One fixed name, so every instance shares the same cache entry.
        return "ads";
    }
}
