/*
 * Converts LinkKit publish callbacks into OnSendListener.onSendResult calls. A response's data
 * becomes the result text on success. A missing response or any failure is reported as false with
 * a "code : …,msg : …" string. The send listener may be null, in which case nothing is reported.
 */
package com.allezo.component_mqtt.aliyun;

import android.os.RemoteException;

import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.allezo.component_mqtt.OnSendListener;

import app.log.Logger;

public class OnSendListenerAdapter implements IConnectSendListener {
    public static final String TAG = OnSendListenerAdapter.class.getSimpleName();
    private final OnSendListener onSendListener;

    public OnSendListenerAdapter(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    @Override
    public void onResponse(ARequest aRequest, AResponse aResponse) {
        // A null response is not treated as success; it becomes a failure with code -1101.
        if (aResponse != null) {
            Object tDataObj = aResponse.data;
            String tRawDataStr = null;
            if (tDataObj instanceof byte[]) {
                try {
                    // The byte payload is decoded as UTF-8; if decoding throws, onFailure is
                    // called with code -1100.
                    tRawDataStr = new String((byte[]) aResponse.data, "UTF-8");
                } catch (Exception e) {
                    AError aError = new AError();
                    aError.setCode(-1100);
                    aError.setMsg("onResponse success but new String((byte[]) aResponse.data, \"UTF-8\") Error");
                    onFailure(aRequest, aError);
                }
            } else if (tDataObj instanceof String) {
                tRawDataStr = (String) tDataObj;
            } else {
                // Types other than byte[] and String go through String.valueOf, so null data is
                // sent as "null".
                tRawDataStr = String.valueOf(tDataObj);
            }
            try {
                if (onSendListener != null) {
                    onSendListener.onSendResult(true, tRawDataStr);
                }
            } catch (RemoteException e) {
                Logger.error(TAG, "发送成功", e);
            }
        } else {
            // Synthesised error passed through onFailure so the client gets a uniform failure
            // string.
            AError aError = new AError();
            aError.setCode(-1101);
            aError.setMsg("onResponse success but onReceiveListener == null || aResponse == null Error");
            onFailure(aRequest, aError);
        }
    }

    @Override
    public void onFailure(ARequest aRequest, AError aError) {
        try {
            // E.g. code 7 with msg "timeout" gives "code : 7,msg : timeout"; a null error gives
            // "code : -1,msg : ".
            String sendResult = "code : " + (aError == null ? -1 : aError.getCode()) +
                    ",msg : " +
                    (aError == null ? "" : aError.getMsg());
            if (onSendListener != null) {
                onSendListener.onSendResult(false, sendResult);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "发送失败", e);
        }
    }
}
