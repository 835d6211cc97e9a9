/*
 * Builds a request that puts an authorized user onto a device under the path method
 * "core.service.user". Unlike the group-auth builder, no path prefix is set here. The setters
 * write into the payload and return this for chaining.
 */
package com.aliyun.alink.linksdk.tmp.connect.builder;

import com.aliyun.alink.linksdk.tmp.device.payload.permission.PutAuthUserRequestPayload;

public class TmpPutAuthUserReqeustBuilder extends TmpRequestBuilder<TmpPutAuthUserReqeustBuilder, PutAuthUserRequestPayload> {

    public TmpPutAuthUserReqeustBuilder(String productKey, String deviceName) {
        this.setProductKey(productKey);
        this.setDeviceName(deviceName);
        this.setPathMethod("core.service.user");
        mPayloadData = new PutAuthUserRequestPayload(productKey, deviceName);
    }

    public static TmpPutAuthUserReqeustBuilder createBuilder(String productKey, String deviceName) {
        return new TmpPutAuthUserReqeustBuilder(productKey, deviceName);
    }

    public TmpPutAuthUserReqeustBuilder setToken(String token) {
        mPayloadData.setToken(token);
        return this;
    }

    public TmpPutAuthUserReqeustBuilder setUid(String uid) {
        // The uid argument is stored as the payload's auth id.
        mPayloadData.setAuthId(uid);
        return this;
    }

}
