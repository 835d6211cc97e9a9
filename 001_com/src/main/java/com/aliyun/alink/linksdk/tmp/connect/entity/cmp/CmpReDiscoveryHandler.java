/*
 * Turns discovery callbacks into results for a synchronous request handler. Each discovery message
 * is wrapped first in an AResponse and then in a CpResponse, and passed to onLoad with the request
 * given at construction. A failure becomes an ErrorInfo with its code and message, passed to
 * onError.
 */
package com.aliyun.alink.linksdk.tmp.connect.entity.cmp;

import b.a.a.d.a.a_2;

import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IDiscoveryListener;
import com.aliyun.alink.linksdk.cmp.manager.discovery.DiscoveryMessage;
import com.aliyun.alink.linksdk.tmp.connect.IRequestHandler;
import com.aliyun.alink.linksdk.tmp.connect.TmpCommonRequest;
import com.aliyun.alink.linksdk.tmp.connect.TmpSyncRequestHandler;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;

public class CmpReDiscoveryHandler extends TmpSyncRequestHandler implements IDiscoveryListener {
    public CmpReDiscoveryHandler(IRequestHandler requestListener, TmpCommonRequest request) {
        super(requestListener, request);
    }

    @Override
    public void onDiscovery(DiscoveryMessage discoveryResponse) {
        AResponse tResponse = new AResponse();
        // The whole DiscoveryMessage object becomes the response data, with no field copied out of
        // it.
        tResponse.data = discoveryResponse;
        CpResponse cpResponse = new CpResponse(tResponse);
        onLoad(mRequest, cpResponse);
    }

    @Override
    public void onFailure(a_2 aError) {
        // The code and message of the failure are the only parts passed on.
        onError(mRequest, new ErrorInfo(aError.getCode(), aError.getMsg()));
    }
}
