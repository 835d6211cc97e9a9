/*
 * Relays LinkKit subscribe outcomes to an OnSubscribeListener. Success reports true with
 * "success". Failure reports false with "{code = c,msg = m}", or an empty string when the error is
 * null. A RemoteException from the client is logged and not rethrown.
 */
package com.allezo.component_mqtt.aliyun;

import android.os.RemoteException;

import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSubscribeListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.allezo.component_mqtt.OnSubscribeListener;

import app.log.Logger;

public class OnSubscribeListenerAdapter implements IConnectSubscribeListener {
    public static final String TAG = OnSubscribeListenerAdapter.class.getSimpleName();
    private final OnSubscribeListener onSubscribeListener;

    public OnSubscribeListenerAdapter(OnSubscribeListener onSubscribeListener) {
        this.onSubscribeListener = onSubscribeListener;
    }

    @Override
    public void onSuccess() {
        try {
            onSubscribeListener.onSubscribeResult(true, "success");
        } catch (RemoteException e) {
            Logger.error(TAG, "订阅成功", e);
        }
    }


    @Override
    public void onFailure(AError aError) {
        // E.g. code 4201 with msg "err" becomes "{code = 4201,msg = err}".
        String response = aError == null ? "" : "{code = " + aError.getCode() + ",msg = " + aError.getMsg() + "}";
        try {
            onSubscribeListener.onSubscribeResult(false, response);
        } catch (RemoteException e) {
            Logger.error(TAG, "订阅失败", e);
        }
    }
}
