/*
 * Turns LinkKit init results into OnInitListener callbacks and subclass hooks. When init reports
 * an error whose message contains "UnknownHostException", it calls onUnknownHostException and
 * passes the error on. Any other error triggers a probe: it publishes "{}" to
 * AlinkImp.reportTopic. A probe that succeeds counts as init done. A probe that fails calls
 * reInit(30000) and reports the probe's error. A successful init notifies the client and then
 * calls connectNormal.
 */
package com.allezo.component_mqtt.aliyun;

import android.os.RemoteException;
import android.text.TextUtils;

import com.aliyun.alink.linkkit.api.ILinkKitConnectListener;
import com.aliyun.alink.linkkit.api.LinkKit;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.allezo.component_mqtt.OnInitListener;

import app.log.Logger;

public abstract class OnInitListenerAdapter implements ILinkKitConnectListener {

    private OnInitListener onInitListener;

    public OnInitListenerAdapter(OnInitListener onInitListener) {
        this.onInitListener = onInitListener;
    }

    @Override
    public void onError(AError aError) {
        Logger.error("初始化失败 " + (aError == null ? "" : "{code = " + aError.getCode() + ",msg = " + aError.getMsg() + "}"));
        // Matched by substring of the message text, not by error code.
        if (aError != null && aError.getMsg().contains("UnknownHostException")) {
            onUnknownHostException();
            try {
                onInitListener.onError(aError.getCode(), aError.getMsg());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // An init error does not always mean no connection, so a publish is tried before
            // giving up.
            checkConnected(new IConnectSendListener() {
                @Override
                public void onResponse(ARequest arequest, AResponse aresponse) {
                    Logger.info("onError check connected success");
                    // Goes through onInitDone, so the client is notified and connectNormal runs
                    // just as after a normal init.
                    onInitDone("");
                }

                @Override
                public void onFailure(ARequest arequest, AError aerror) {
                    Logger.error("check connected failed reInit");
                    // 30 * 1000 = 30 000 ms; the base reInit does nothing, so retrying depends on
                    // the subclass.
                    reInit(30 * 1000);
                    try {
                        if (onInitListener != null) {
                            // A null error, as produced when there is no report topic, is reported
                            // as -1 with "aError == null".
                            onInitListener.onError(aerror == null ? -1 : aerror.getCode(),
                                    aerror == null ? "aError == null" : aerror.getMsg());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Logger.error("init错误回调", e);
                    }
                }
            });
        }
    }

    @Override
    public void onInitDone(Object o) {
        try {
            if (onInitListener != null) {
                onInitListener.onInitDone();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("init错误回调", e);
        }
        // Called after the client notification, even if that notification threw.
        connectNormal();
    }

    /**
     * Empty by default; subclasses override it to react to a completed init.
     */
    public void connectNormal() {
    }

    protected abstract void onUnknownHostException();

    /**
     * Empty by default, so a failed probe schedules nothing unless a subclass overrides this.
     */
    protected void reInit(long millis) {

    }

    private void checkConnected(IConnectSendListener iConnectSendListener) {
        if (TextUtils.isEmpty(AlinkImp.reportTopic)) {
            // No report topic means there is nothing to probe with, so failure is signalled at
            // once with null request and error.
            iConnectSendListener.onFailure(null,null);
            return;
        }
        MqttPublishRequest publishRequest = new MqttPublishRequest();
        publishRequest.topic = AlinkImp.reportTopic;
        // The probe sends an empty JSON object; only whether the publish succeeds matters.
        publishRequest.payloadObj = "{}";
        LinkKit.getInstance().publish(publishRequest, iConnectSendListener);
    }
}
