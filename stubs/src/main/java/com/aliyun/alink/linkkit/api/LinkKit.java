package com.aliyun.alink.linkkit.api;

// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the player calls. It hands the MQTT
// channel on to Eclipse Paho. The broker is a setting, the system property "linkkit.broker" (default
// tcp://127.0.0.1:1883); the device signs in as LinkKit does: client id "productKey.deviceName", user name
// "deviceName&productKey", password the hex HMAC-SHA1 of "clientId<id>deviceName<dn>productKey<pk>" keyed by the
// device secret.

import android.content.Context;

import com.aliyun.alink.linksdk.channel.core.persistent.mqtt.MqttConfigure;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttSubscribeRequest;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSubscribeListener;
import com.aliyun.alink.linksdk.tools.AError;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LinkKit {

    private static final String CONNECT_ID = "LINK_PERSISTENT";
    private static final LinkKit INSTANCE = new LinkKit();

    private final List<IConnectNotifyListener> pushListeners = new CopyOnWriteArrayList<>();
    private volatile MqttAsyncClient client;

    public static LinkKit getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, LinkKitInitParams params, ILinkKitConnectListener listener) {
        IoTMqttClientConfig config = params.mqttClientConfig;
        String clientId = config.productKey + "." + config.deviceName;
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(MqttConfigure.cleanSession && !config.receiveOfflineMsg);
        options.setAutomaticReconnect(true);
        options.setUserName(config.deviceName + "&" + config.productKey);
        try {
            options.setPassword(sign(config, clientId).toCharArray());
            MqttAsyncClient c = new MqttAsyncClient(System.getProperty("linkkit.broker", "tcp://127.0.0.1:1883"),
                    clientId, new MemoryPersistence());
            c.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    notifyState(ConnectState.CONNECTED);
                }

                @Override
                public void connectionLost(Throwable cause) {
                    notifyState(ConnectState.DISCONNECTED);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    AMessage aMessage = new AMessage();
                    aMessage.data = message.getPayload();
                    for (IConnectNotifyListener l : pushListeners) {
                        if (l.shouldHandle(CONNECT_ID, topic)) {
                            l.onNotify(CONNECT_ID, topic, aMessage);
                        }
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            client = c;
            c.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    listener.onInitDone(null);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    listener.onError(error(exception));
                }
            });
        } catch (Exception e) {
            listener.onError(error(e));
        }
    }

    public synchronized void deinit() {
        MqttAsyncClient c = client;
        client = null;
        if (c == null) {
            return;
        }
        try {
            if (c.isConnected()) {
                c.disconnectForcibly(1000, 1000);
            }
            c.close(true);
        } catch (MqttException ignored) {
        }
    }

    public void registerOnPushListener(IConnectNotifyListener listener) {
        pushListeners.add(listener);
    }

    public void unRegisterOnPushListener(IConnectNotifyListener listener) {
        pushListeners.remove(listener);
    }

    public void subscribe(MqttSubscribeRequest request, IConnectSubscribeListener listener) {
        MqttAsyncClient c = client;
        IMqttActionListener done = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                listener.onFailure(error(exception));
            }
        };
        try {
            if (c == null) {
                throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
            }
            if (request.isSubscribe) {
                c.subscribe(request.topic, request.qos, null, done);
            } else {
                c.unsubscribe(request.topic, null, done);
            }
        } catch (MqttException e) {
            listener.onFailure(error(e));
        }
    }

    public void publish(MqttPublishRequest request, IConnectSendListener listener) {
        MqttAsyncClient c = client;
        byte[] payload = request.payloadObj instanceof byte[] ? (byte[]) request.payloadObj
                : String.valueOf(request.payloadObj).getBytes(StandardCharsets.UTF_8);
        try {
            if (c == null) {
                throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
            }
            c.publish(request.topic, payload, request.qos, false, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    listener.onResponse(request, new AResponse());
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    listener.onFailure(request, error(exception));
                }
            });
        } catch (MqttException e) {
            listener.onFailure(request, error(e));
        }
    }

    private void notifyState(ConnectState state) {
        for (IConnectNotifyListener l : pushListeners) {
            l.onConnectStateChange(CONNECT_ID, state);
        }
    }

    private static String sign(IoTMqttClientConfig config, String clientId) throws Exception {
        String content = "clientId" + clientId + "deviceName" + config.deviceName + "productKey" + config.productKey;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(config.deviceSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Paho's reason code and the exception with its cause, so that callers can spot e.g. "UnknownHostException". */
    private static AError error(Throwable e) {
        AError aError = new AError();
        aError.setCode(e instanceof MqttException ? ((MqttException) e).getReasonCode() : -1);
        aError.setMsg(e.getCause() != null ? e + " " + e.getCause() : String.valueOf(e));
        return aError;
    }
}
