/*
 * Builds a group-authorization request for one device. The constructor fixes the path prefix "dev"
 * and the method "core.service.auth_info", and creates the payload from the same product key and
 * device name. Each setter copies its argument into that payload and returns this, so calls can be
 * chained.
 */
package com.aliyun.alink.linksdk.tmp.connect.builder;

import com.aliyun.alink.linksdk.tmp.device.payload.permission.GroupAuthRequestPayload;

public class TmpGroupAuthRequestBuilder extends TmpRequestBuilder<TmpGroupAuthRequestBuilder, GroupAuthRequestPayload> {
    public TmpGroupAuthRequestBuilder(String productKey, String deviceName) {
        this.setProductKey(productKey);
        this.setDeviceName(deviceName);
        this.setPathPre("dev");
        this.setPathMethod("core.service.auth_info");
        // The payload gets its own copy of the product key and device name, apart from the
        // builder's path fields.
        mPayloadData = new GroupAuthRequestPayload(productKey, deviceName);
        // The method name is set on the payload as well as on the path, so both carry
        // "core.service.auth_info".
        mPayloadData.setMethod("core.service.auth_info");
    }

    public static TmpGroupAuthRequestBuilder createBuilder(String productKey, String deviceName) {
        return new TmpGroupAuthRequestBuilder(productKey, deviceName);
    }

    public TmpGroupAuthRequestBuilder setDataType(String dataType) {
        mPayloadData.setDataType(dataType);
        return this;
    }

    public TmpGroupAuthRequestBuilder setGroupId(String groupId) {
        mPayloadData.setGroupId(groupId);
        return this;
    }

    public TmpGroupAuthRequestBuilder setOp(String op) {
        mPayloadData.setOp(op);
        return this;
    }


    public TmpGroupAuthRequestBuilder setParam1(String param1) {
        mPayloadData.setParam1(param1);
        return this;
    }

    public TmpGroupAuthRequestBuilder setParam2(String param2) {
        mPayloadData.setParam2(param2);
        return this;
    }

}
