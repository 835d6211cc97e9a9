/*
 * Requests third-party ads from the subscribe path and returns a new PXBRequestInfo on each
 * getRequestInfo call instead of the inherited request info.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;
import com.allezo.network.PXBRequestInfo;
import com.allezo.network.RequestInfoBase;

/**
 * 获取第三方广告
 */

public class GetRtbAdRequest extends ESRequest<GetRtbAdRequestPackage> {
    @Override
    public RequestInfoBase getRequestInfo() {
        return new PXBRequestInfo();
    }

    @Override
    public String actionParam() {
        return "/rtb/subscribe.shtml?";
    }
}
