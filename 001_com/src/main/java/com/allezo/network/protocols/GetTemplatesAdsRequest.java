/*
 * Targets the templates-ads path with a body that adds nothing to PackageBase.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

/**
 * 在线广告。
 */
public class GetTemplatesAdsRequest extends ESRequest<GetTempatesAdsRequestPackage> {

    @Override
    public String actionParam() {
        return "/templates/ads.shtml?";
    }
}
