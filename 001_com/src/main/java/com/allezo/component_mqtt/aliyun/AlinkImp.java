/*
 * Implements the Mqtt binder service on top of the Aliyun LinkKit SDK. connect parses the device
 * parameters from JSON and keeps them for reconnect. It then resets LinkKit by running deinit,
 * registering a fresh push listener and calling init. Incoming messages pass through
 * internalOnReceiveListener, which gives IotConfig.listener first refusal before the client's
 * listener. Init failures can post reInitTask on a main-looper handler, and a successful
 * connection cancels it. Every publish uses QoS 1. Subscribe failures are retried every 30 s,
 * while error 4201 and disconnect end the process.
 */
package com.allezo.component_mqtt.aliyun;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.aliyun.alink.dm.api.DeviceInfo;
import com.aliyun.alink.linkkit.api.IoTMqttClientConfig;
import com.aliyun.alink.linkkit.api.LinkKit;
import com.aliyun.alink.linkkit.api.LinkKitInitParams;
import com.aliyun.alink.linksdk.channel.core.persistent.mqtt.MqttConfigure;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttSubscribeRequest;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.tools.AError;
import com.allezo.component_mqtt.ClientTransportListener;
import com.allezo.component_mqtt.IotConfig;
import com.allezo.component_mqtt.Mqtt;
import com.allezo.component_mqtt.OnConnectListener;
import com.allezo.component_mqtt.OnInitListener;
import com.allezo.component_mqtt.OnReceiveListener;
import com.allezo.component_mqtt.OnSendListener;
import com.allezo.component_mqtt.OnSubscribeListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;

public class AlinkImp extends Mqtt.MqttStub implements ClientTransportListener {
    public static final String TAG = AlinkImp.class.getSimpleName();

    /**
     * Mqtt 服务监听
     */
    private OnReceiveListener onReceiveListener;

    /**
     * linksdk连接监听
     */
    private OnConnectNotifyAdapter onConnectNotifyAdapter;
    /**
     * 上下文对象
     */
    private final Context appContext;

    /**
     * mqtt 连接状态
     */
    private boolean isConnected;

    /**
     * Saved by connect so reconnect can replay the same parameters; while it is empty, reconnect
     * does nothing.
     */
    private String paramsJson;

    private OnInitListener onInitListener;

    private OnConnectListener onConnectListener;

    /**
     * 在线建立监听器
     */
    private final OnReceiveListener.OnReceiveListenerStub internalOnReceiveListener = new OnReceiveListener.OnReceiveListenerStub() {
        // If IotConfig.listener returns true the message is consumed and the client listener set
        // through setOnReceiveListener never sees it.
        @Override
        public void onReceive(String topic, String message) throws RemoteException {
            //IOT 回调
            if (IotConfig.listener != null && IotConfig.listener.onReceive(AlinkImp.this, topic, message)) {
                return;
            }
            //其他回调
            if (onReceiveListener != null) {
                onReceiveListener.onReceive(topic, message);
            }
        }
    };
    /**
     * 30 * 1000 = 30 000 ms, the delay before a failed subscribe is retried.
     */
    public static final long DELAY_MILLIS_DEF = 30 * 1000;
    /**
     * Bound to the main looper, so reInitTask and subscribe retries run on the main thread.
     */
    private final Handler handler;
    /**
     * Static and overwritten on each parse, then read by OnInitListenerAdapter.checkConnected as
     * the probe topic. optString yields an empty string when the key is absent, which makes the
     * probe fail at once.
     */
    public static String reportTopic;

    /**
     * 重新初始化定时任务
     */
    private final Runnable reInitTask = () -> {
        // Replays connect with the stored parameters and listeners.
        reconnect();
    };

    /**
     * 构造方法
     *
     * @param context
     */
    public AlinkImp(Context context) {
        this.appContext = context;
        handler = new Handler(context.getMainLooper());
    }

    /**
     * 连接成功回调
     */
    public void onConnected() {
        if (IotConfig.listener != null) {
            IotConfig.listener.onConnected(this);
        }
    }

    /**
     * 解析阿里连接参数
     *
     * @param paramsJson
     * @return
     */
    private DeviceInfo parserJson(String paramsJson) {
        // Null or empty input yields null, which connect reports as error -1.
        if (TextUtils.isEmpty(paramsJson)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            // Kept in its own try so that failing to read reportTopic does not stop the Gson parse
            // below. If the JSON is malformed, the previous reportTopic value stays.
            reportTopic = jsonObject.optString("reportTopic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Gson fills DeviceInfo from matching JSON field names, and a syntax error returns
            // null instead of throwing.
            DeviceInfo deviceInfo = new Gson().fromJson(paramsJson, DeviceInfo.class);
            return deviceInfo;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Logger.error(TAG, "解析阿里物联网三要素失败", e);
            return null;
        }
    }

    @Override
    public void connect(String paramsJson, OnInitListener onInitListener, OnConnectListener onConnectListener) throws RemoteException {
        Logger.info(TAG, "connect");
        // Notified before the parameters are checked, so a start that fails at parsing is still
        // announced.
        if (IotConfig.listener != null) {
            IotConfig.listener.onStartConnect(this);
        }
        // Stored before parsing, so reconnect retries with these values even if this call stops at
        // the parse check.
        this.paramsJson = paramsJson;
        this.onInitListener = onInitListener;
        this.onConnectListener = onConnectListener;
        // Offline delivery depends on two settings below: the global MqttConfigure.cleanSession is
        // set to false and receiveOfflineMsg is turned on in the client config.
        LinkKitInitParams params = new LinkKitInitParams();
        DeviceInfo deviceInfo = parserJson(paramsJson);
        if (deviceInfo == null) {
            onInitListener.onError(-1, "deviceInfo == null");
            return;
        }
        //设置是否关闭clean session，开启可以接收离线消息
        MqttConfigure.cleanSession = false;
        //mqtt初始化配置
        IoTMqttClientConfig config = new IoTMqttClientConfig(deviceInfo.productKey, deviceInfo.deviceName, deviceInfo.deviceSecret);
        //是否接受离线消息
        config.receiveOfflineMsg = true;
        //设置3要素
        params.deviceInfo = deviceInfo;
        //设置MqttClient
        params.propertyValues = Collections.emptyMap();
        params.mqttClientConfig = config;

        //解绑之前的监听器
        if (onConnectNotifyAdapter != null) {
            // The old adapter is unregistered first; otherwise repeated connect calls would leave
            // several adapters delivering each message.
            LinkKit.getInstance().unRegisterOnPushListener(onConnectNotifyAdapter);
            onConnectNotifyAdapter = null;
        }

        //创建该监听器
        onConnectNotifyAdapter = new OnConnectNotifyAdapter(internalOnReceiveListener, onConnectListener) {
            // Anonymous adapter that adds connection bookkeeping before the base class forwards
            // the state.
            @Override
            public void onConnectStateChange(boolean connected) {
                // Set before any callback runs, so isConnected() already reflects the new state
                // inside those callbacks.
                AlinkImp.this.isConnected = connected;
                if (connected) {
                    AlinkImp.this.onConnected();
                    // Cancels a pending reInitTask so a connection that came up on its own is not
                    // torn down again.
                    handler.removeCallbacks(reInitTask);
                    try {
                        if (onInitListener != null) {
                            onInitListener.onInitDone();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("init错误回调", e);
                    }
                }
                // The base method forwards every change, true or false, to onConnectListener.
                super.onConnectStateChange(connected);
            }
        };
        //反初始化
        LinkKit.getInstance().deinit();
        //注册该监听器
        LinkKit.getInstance().registerOnPushListener(onConnectNotifyAdapter);
        //初始化
        LinkKit.getInstance().init(appContext, params, new OnInitListenerAdapter(onInitListener) {
            // Reached from OnInitListenerAdapter.onInitDone once the client has been told init
            // finished.
            @Override
            public void connectNormal() {
                AlinkImp.this.onConnected();
            }

            @Override
            protected void onUnknownHostException() {
                Logger.warn("onUnknownHostException. Waiting for network connection");
            }

            @Override
            protected void reInit(long millis) {
                // The base reInit is empty; the delay posted here is 30 000 ms when the
                // connectivity probe fails, after which reconnect calls connect again.
                super.reInit(millis);
                AlinkImp.this.handler.postDelayed(reInitTask, millis);
            }
        });
    }

    @Override
    public void disconnect() throws RemoteException {
        // Failures during unregister or deinit are only printed; the finally block below runs
        // either way.
        try {
            if (onConnectNotifyAdapter != null) {
                LinkKit.getInstance().unRegisterOnPushListener(onConnectNotifyAdapter);
            }
            LinkKit.getInstance().deinit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //移除监听器,退出
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                //结束物联网进程
                Logger.error(TAG, "disconnect ,重启物联网进程");
                // Three seconds after disconnect the whole process is killed, so callers should
                // expect the binder to die.
                Process.killProcess(Process.myPid());
            }, 3000);
        }
    }

    @Override
    public boolean isConnected() throws RemoteException {
        // Holds the last value from onConnectStateChange, so it is false until the first state
        // change arrives.
        return isConnected;
    }


    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        try {
            // Logs RemoteExceptions thrown while dispatching and rethrows them unchanged.
            return super.onTransact(code, data, reply, flags);
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.error(TAG,"onTransact (line 268): ",e);
            throw e;
        }
    }

    @Override
    public void publish(String s, String s1, OnSendListener onSendListener) throws RemoteException {
        // publish and publishWillReach both end in the private publish with QoS 1.
        publishWillReach(s, s1, onSendListener);
    }


    /**
     * 至少到达
     *
     * @param topic
     * @param message
     * @param onSendListener
     * @throws RemoteException
     */
    @Override
    public void publishWillReach(String topic, String message, OnSendListener onSendListener) throws RemoteException {
        publish(topic, message, 1, onSendListener);
    }

    @Override
    public void reconnect() {
        // Without parameters from an earlier connect there is nothing to replay.
        if (TextUtils.isEmpty(paramsJson)) {
            return;
        }
        try {
            // Runs the full connect path again, including deinit and a fresh push listener.
            connect(paramsJson, onInitListener, onConnectListener);
            Logger.info(TAG, "重新初始化");
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.error(TAG, "重新初始化失败", e);
        }
    }

    @Override
    public void setOnReceiveListener(OnReceiveListener onReceiveListener) throws RemoteException {
        this.onReceiveListener = onReceiveListener;
    }

    @Override
    public void subscribe(String topic, OnSubscribeListener onSubscribeListener) throws RemoteException {
        // A request with isSubscribe set; the adapter below reports the outcome to
        // onSubscribeListener.
        MqttSubscribeRequest indexRequest = new MqttSubscribeRequest();
        indexRequest.topic = topic;
        indexRequest.isSubscribe = true;
        LinkKit.getInstance().subscribe(indexRequest, new OnSubscribeListenerAdapter(onSubscribeListener) {
            @Override
            public void onFailure(AError aError) {
                super.onFailure(aError);
                // The base onFailure runs first, so the client hears of every failed attempt. A
                // null error or any code other than 4201 schedules the same subscribe again 30 s
                // later, with no limit on attempts.
                if (aError == null || 4201 != aError.getCode()) {
                    handler.postDelayed(() -> {
                        Logger.debug(TAG, "重新订阅 : " + topic);
                        try {
                            AlinkImp.this.subscribe(topic, onSubscribeListener);
                        } catch (RemoteException e) {
                            Logger.error(TAG, "重新订阅失败", e);
                        }
                    }, DELAY_MILLIS_DEF);
                } else {
                    Logger.warn(TAG, "客户端内部错误 重启物联网服务");
                    // Code 4201 ends the process instead of retrying.
                    Process.killProcess(Process.myPid());
                }


            }
        });
    }

    /**
     * 发送消息
     *
     * @param topic
     * @param message
     * @param qos
     * @param listener
     */
    private void publish(String topic, String message, int qos, OnSendListener listener) {
        // The observer is told about the send before the request is built or handed to LinkKit.
        if (IotConfig.listener != null) {
            IotConfig.listener.onSend(AlinkImp.this, topic, message);
        }
        MqttPublishRequest publishRequest = new MqttPublishRequest();
        publishRequest.isRPC = false;
        // Always 1 here, because both public entry points pass that value.
        publishRequest.qos = qos;
        publishRequest.topic = topic;
        publishRequest.payloadObj = message;
        //发布
        LinkKit.getInstance().publish(publishRequest, new OnSendListenerAdapter(listener) {
            // Overrides add the IotConfig notification after OnSendListenerAdapter has reported to
            // the client.
            @Override
            public void onResponse(ARequest aRequest, AResponse aResponse) {
                super.onResponse(aRequest, aResponse);
                if (IotConfig.listener != null) {
                    IotConfig.listener.onSent(AlinkImp.this, topic, message, true);
                }
                Logger.info(TAG, "publish success : " + message);
            }

            @Override
            public void onFailure(ARequest aRequest, AError aError) {
                // E.g. error code 5 with msg "x" and message "m" gives "code : 5,msg : x ,m"; a
                // null error gives code -1 and an empty msg.
                String sendResult = "code : " + (aError == null ? -1 : aError.getCode()) +
                        ",msg : " +
                        (aError == null ? "" : aError.getMsg()) + " ," +
                        message;
                Logger.error(TAG, "publish failed : " + sendResult);
                super.onFailure(aRequest, aError);
                if (IotConfig.listener != null) {
                    IotConfig.listener.onSent(AlinkImp.this, topic, message, false);
                }
            }
        });
    }

    /**
     * 回传监听
     *
     * @param payload
     */
    @Override
    public void transport2Client(String payload) {
        // Payloads from ClientTransportListener are forwarded under the fixed topic "offline", and
        // a RemoteException from the client is only printed.
        if (onReceiveListener != null) {
            try {
                onReceiveListener.onReceive("offline", payload);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
