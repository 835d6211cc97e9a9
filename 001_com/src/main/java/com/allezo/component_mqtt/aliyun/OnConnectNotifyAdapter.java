/*
 * Adapts LinkKit connection notifications to the module's binder callbacks. Each pushed message
 * has its payload turned into a string and is passed with its topic to the receive listener. Each
 * SDK state change is reduced to a boolean and sent to the connect listener. AlinkImp subclasses
 * it to update its own state before forwarding.
 */
package com.allezo.component_mqtt.aliyun;

import android.os.RemoteException;

import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener;
import com.allezo.component_mqtt.OnConnectListener;
import com.allezo.component_mqtt.OnReceiveListener;

import app.log.Logger;

/**
 * 链接监听器
 */
public class OnConnectNotifyAdapter implements IConnectNotifyListener {
    public static final String TAG = OnConnectNotifyAdapter.class.getSimpleName();
    private final OnReceiveListener onReceiveListener;

    private final OnConnectListener onConnectListener;


    public OnConnectNotifyAdapter(OnReceiveListener onReceiveListener, OnConnectListener onConnectListener) {
        this.onReceiveListener = onReceiveListener;
        this.onConnectListener = onConnectListener;
    }

    /**
     * 接收处理
     *
     * @param connectId   连接句柄
     * @param topic       消息topic
     * @param aMessage    消息内容
     */
    @Override
    public void onNotify(String connectId, String topic, AMessage aMessage) {
        // A byte array is decoded as UTF-8, a String is used as is, and anything else goes through
        // String.valueOf, so null data becomes "null".
        Object tDataObj = aMessage.data;
        String tRawDataStr = null;
        if (tDataObj instanceof byte[]) {
            try {
                // If decoding throws, the text stays null and null is still delivered below.
                tRawDataStr = new String((byte[]) aMessage.data, "UTF-8");
            } catch (Exception e) {
                Logger.error(TAG, "接收信息 new String error ", e);
            }
        } else if (tDataObj instanceof String) {
            tRawDataStr = (String) tDataObj;
        } else {
            tRawDataStr = String.valueOf(tDataObj);
        }
        Logger.info(TAG, "receive : " + tRawDataStr);
        try {
            // A RemoteException from the client is logged and the notification is otherwise
            // dropped.
            onReceiveListener.onReceive(topic, tRawDataStr);
        } catch (RemoteException e) {
            Logger.error(TAG, "接收信息", e);
        }
    }

    /**
     * The overload that AlinkImp overrides; the SDK callback below funnels into it.
     */
    public void onConnectStateChange(boolean connected) {
        //状态同步
        try {
            onConnectListener.onConnectChanged(connected, "onConnectStateChange");
        } catch (RemoteException e) {
            Logger.error(TAG, "链接状态改变", e);
        }
    }

    @Override
    public boolean shouldHandle(String s, String s1) {
        // Accepts every connection and topic, so all pushes reach onNotify.
        return true;
    }

    @Override
    public void onConnectStateChange(String s, ConnectState connectState) {
        // Any state other than CONNECTED, including intermediate ones, is reported as
        // disconnected.
        onConnectStateChange(ConnectState.CONNECTED == connectState);
    }
}
