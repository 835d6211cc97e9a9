/*
 * Builds a request that uploads raw bytes from a device. setData stores the bytes in the payload.
 * createRequest overrides the base builder: it packs address, port, a fixed up_raw topic, method,
 * bytes, tag, type and security flag into a CommonRequest, then wraps that in a CpRequest.
 */
package com.aliyun.alink.linksdk.tmp.connect.builder;

import com.aliyun.alink.linksdk.cmp.api.CommonRequest;
import com.aliyun.alink.linksdk.tmp.connect.TmpCommonRequest;
import com.aliyun.alink.linksdk.tmp.connect.entity.cmp.CpRequest;
import com.aliyun.alink.linksdk.tmp.device.payload.rawdata.SendRawdataRequestPayload;

public class TmpSendRawDataRequestBuilder extends TmpRequestBuilder<TmpSendRawDataRequestBuilder, SendRawdataRequestPayload> {

    /**
     * The constructor is protected, so callers outside the package use createBuilder.
     */
    protected TmpSendRawDataRequestBuilder(String productKey, String deviceName) {
        this.setProductKey(productKey);
        this.setDeviceName(deviceName);
        mPayloadData = new SendRawdataRequestPayload();
    }

    public static TmpSendRawDataRequestBuilder createBuilder(String productKey, String deviceName) {
        return new TmpSendRawDataRequestBuilder(productKey, deviceName);
    }

    @Override
    public TmpCommonRequest createRequest() {

        CommonRequest tt = new CommonRequest();
        tt.ip = mAddr;
        tt.port = mPort;
        // For example, with prefix "sys", key "pk" and device "dn", the topic is
        // "/sys/pk/dn/thing/model/up_raw". No path method is used.
        tt.topic = "/" + mPathPre + "/" + mProductKey + "/" + mDeviceName + "/thing/model/up_raw";
        tt.mothod = getMethod().toCRMethod();
        // The payload is the raw byte data as given, not a JSON form of the payload object.
        tt.payload = mPayloadData.getData();
        tt.context = mTag;
        tt.type = mType;
        tt.isSecurity = mIsSecure;
        TmpCommonRequest<CommonRequest> realRequest = new CpRequest(tt);

        // The wrapper carries key, device name, tag and security flag again, beside the ones
        // inside the CommonRequest.
        realRequest.setProductKey(getProductKey());
        realRequest.setDeviceName(getDeviceName());
        realRequest.setTag(mTag);
        realRequest.setIsSecurity(mIsSecure);
        return realRequest;
    }


    public TmpSendRawDataRequestBuilder setData(byte[] data) {
        mPayloadData.setData(data);
        return this;
    }

}
