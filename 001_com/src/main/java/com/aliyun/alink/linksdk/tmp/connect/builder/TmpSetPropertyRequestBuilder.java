/*
 * Builds a request that sets device properties. createRequest builds the topic with
 * CommonRequestBuilder.formatPath from key, device name, path method and prefix. It sends a preset
 * payload string if one exists, and otherwise the payload object as JSON. It also stamps two
 * tracking fields: the performance id and the payload id. The result is wrapped in a CpRequest.
 */
package com.aliyun.alink.linksdk.tmp.connect.builder;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.cmp.api.CommonRequest;
import com.aliyun.alink.linksdk.tmp.connect.CommonRequestBuilder;
import com.aliyun.alink.linksdk.tmp.connect.TmpCommonRequest;
import com.aliyun.alink.linksdk.tmp.connect.entity.cmp.CpRequest;
import com.aliyun.alink.linksdk.tmp.device.payload.property.SetPropertyRequestPayload;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;

public class TmpSetPropertyRequestBuilder extends TmpRequestBuilder<TmpSetPropertyRequestBuilder, SetPropertyRequestPayload> {

    /**
     * This value is sent as the request's traceId; left at its default it becomes "0".
     */
    protected int mPerformanceId = 0;

    public static TmpSetPropertyRequestBuilder createBuilder() {
        return new TmpSetPropertyRequestBuilder();
    }

    @Override
    public TmpCommonRequest createRequest() {
        CommonRequest tt = new CommonRequest();
        tt.ip = mAddr;
        tt.port = mPort;
        tt.topic = CommonRequestBuilder.formatPath(getProductKey(), getDeviceName(), getPathMethod(), mPathPre);
        tt.mothod = getMethod().toCRMethod();
        // A non-empty mPayload string wins over the payload object; only when it is null or empty
        // is mPayloadData turned into JSON.
        tt.payload = TextUtils.isEmpty(mPayload) ? GsonUtils.toJson(mPayloadData) : mPayload;
        tt.context = mTag;
        tt.type = mType;
        tt.isSecurity = mIsSecure;
        tt.traceId = String.valueOf(mPerformanceId);
        // With no payload object this gives the empty string; otherwise the payload id turned to a
        // string.
        tt.alinkIdForTracker = String.valueOf(mPayloadData == null ? "" : mPayloadData.getId());
        TmpCommonRequest<CommonRequest> realRequest = new CpRequest(tt);

        realRequest.setProductKey(getProductKey());
        realRequest.setDeviceName(getDeviceName());
        realRequest.setTag(mTag);
        realRequest.setIsSecurity(mIsSecure);
        return realRequest;
    }

    /**
     * The stored id is read only when createRequest runs, so it must be set before that call.
     */
    public TmpSetPropertyRequestBuilder setPerformanceId(int id) {
        mPerformanceId = id;
        return mBuilder;
    }

}
