/*
 * Singleton that starts and binds the MQTT service, connects to the broker, and publishes
 * commands. The order is start, then bind (or the direct fallback), then connectMqtt. connectMqtt
 * stores the Mqtt handle in mqttService, and publish, publishWithCallback and disconnect read it.
 * Incoming messages go to messageRouter. Each successful connect subscribes to receiveTopic again,
 * and init and connect events are passed to the registered listeners.
 */
package com.allezo.yxf.iot;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_mqtt.AllezoMqttService;
import com.allezo.component_mqtt.IotConfig;
import com.allezo.component_mqtt.Mqtt;
import com.allezo.component_mqtt.OnConnectListener;
import com.allezo.component_mqtt.OnInitListener;
import com.allezo.component_mqtt.OnSendListener;
import com.allezo.component_mqtt.OnSubscribeListener;
import com.allezo.yxf.MqttInitializer;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.MessageSource;
import com.allezo.yxf.bean.iot.MessageType;
import com.allezo.yxf.cache.CacheManager;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import app.concurrent.Clock;
import app.concurrent.DeviceUtils;
import app.concurrent.ExecutorFactory;
import app.log.Logger;

import org.json.JSONObject;

public class IotClient {
    private static final IotClient INSTANCE = new IotClient();
    /**
     * Stays null until connectMqtt succeeds; while it is null, publish and publishWithCallback
     * drop their messages silently.
     */
    public AtomicReference<Mqtt> mqttService = new AtomicReference<>();
    public CommandRouter messageRouter = new CommandRouter();
    private AtomicReference<Boolean> initDone = new AtomicReference<>();
    private ExecutorService executor = ExecutorFactory.create("iot");
    /**
     * Callbacks from the remote service; each one reports to the OnInitListener given to
     * setListener, if there is one.
     */
    private OnInitListener.OnInitListenerStub mqttInitCallback = new OnInitListener.OnInitListenerStub() {
        @Override
        public void onError(int code, String msg) throws RemoteException {
            Logger.error("code : " + code + ",msg : " + msg);
            if (listener != null) {
                listener.onError(code, msg);
            }
        }

        @Override
        public void onInitDone() throws RemoteException {
            initDone.set(true);
            Logger.info("onInitDone");
            if (listener != null) {
                listener.onInitDone();
            }
        }
    };
    private OnConnectListener.OnConnectListenerStub mqttConnectCallback = new OnConnectListener.OnConnectListenerStub() {

        @Override
        public void onConnectChanged(boolean isConnected, String msg) throws RemoteException {
            Logger.info("isConnected : " + isConnected + ",msg : " + msg);
            Mqtt mqtt = mqttService.get();
            if (mqtt != null) {
                if (isConnected) {
                    mqtt.subscribe(receiveTopic, mqttSubscribeCallback);
                }
            }
            if (!connectionListeners.isEmpty()) {
                for (IotCallback listener : connectionListeners) {
                    listener.onConnectChanged(isConnected, msg);
                }
            }
        }
    };
    private OnSubscribeListener.OnSubscribeListenerStub mqttSubscribeCallback = new OnSubscribeListener.OnSubscribeListenerStub() {
        @Override
        public void onSubscribeResult(boolean isSubscribed, String msg) throws RemoteException {
            Logger.info("isSubscribed : " + isSubscribed + ",msg : " + msg);
        }
    };
    IotServiceConnection serviceConnection = new IotServiceConnection();
    private OnInitListener listener;
    private String receiveTopic;
    private String reportTopic;
    private String connectJson;

    private final Set<IotCallback> connectionListeners = new HashSet<>();

    private IotClient() {
    }

    class IotServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info("connected iot service");
            // The binder is turned into an Mqtt proxy and connected on the "iot" executor, so the
            // remote connect call does not run on the thread that delivers the service connection.
            bindRemote(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.error("disconnected iot service");
        }

    }

    private void bindRemote(IBinder service) {
        executor.execute(() -> {
            Mqtt mqtt = Mqtt.MqttStub.asInterface(service);
            connectMqtt(mqtt);
        });
    }

    public static IotClient getInstance() {
        return INSTANCE;
    }

    public IotServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    /**
     * The receive listener is set before connect so that messages arriving right after the
     * connection are already routed. The handle is stored only after connect returns, so if
     * connect throws, mqttService keeps its previous value.
     */
    private void connectMqtt(Mqtt mqtt) {
        try {
            if (mqtt == null) {
                Logger.debug("Mqtt is null");
                return;
            }
            mqtt.setOnReceiveListener(messageRouter);
            mqtt.connect(connectJson, mqttInitCallback, mqttConnectCallback);
            mqttService.set(mqtt);
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.error("connect iot error ", e);
        }
    }

    public void setListener(OnInitListener listener) {
        this.listener = listener;
    }

    /**
     * json must carry reportTopic and receiveTopic; optString gives an empty string when a key is
     * missing. The whole object is passed unchanged as the connect configuration.
     */
    public void start(Application application, JSONObject json) {
        if (json == null || application == null) {
            Logger.error("connect json == null");
            return;
        }
        reportTopic = json.optString("reportTopic");
        receiveTopic = json.optString("receiveTopic");
        connectJson = json.toString();
        // The in-process Mqtt is created only once; it is needed only if binding fails.
        if (IotConfig.mqtt == null) {
            MqttInitializer.initMqtt(application);
        }
        ComponentHub.getInstance().getDatabase().put("mqtt_connect_info", (Object) connectJson);
        Logger.debug("json = " + connectJson);
        // IOT _ service connection
        boolean hw = AppConfig.IotType.HUAWEI.equals(CacheManager.getInstance().getAppConfig().getIotType());
        // Huawei devices reuse the single shared connection object; other devices get a new one on
        // every start call.
        IotServiceConnection serviceConnection = hw ? getServiceConnection() : new IotServiceConnection();
        Intent intent = new Intent(application, AllezoMqttService.class);
        intent.putExtra("from_yxf", true);
        DeviceUtils.startServiceSafely(application, intent);
        Logger.debug("startAllezoMqttService --> End!!!");
        boolean isBindSuccess = application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Logger.info("start and bind iot service  is huawei : " + hw + " isBindSuccess : " + isBindSuccess);
        // If binding fails, the client connects directly through IotConfig.mqtt on the calling
        // thread instead of through the executor.
        if (isBindSuccess) {
            Logger.debug("物联网通讯服务绑定成功。持续通讯中。");
        } else {
            Logger.debug("物联网通讯服务绑定失败，启动第二套方案兼容MQTT 通讯问题");
            connectMqtt(IotConfig.mqtt);
        }
    }

    /**
     * Marks the command as an Android-sourced NOTIFY and stamps the current time, overwriting any
     * values the caller set, then publishes it to reportTopic.
     */
    public void publish(Command command) {
        command.setRemote(MessageSource.ANDROID.remote());
        command.setType(MessageType.NOTIFY.type());
        command.setTimestamp(Clock.now());
        String json = new Gson().toJson(command);
        Mqtt mqtt = mqttService.get();
        if (mqtt != null) {
            try {
                mqtt.publishWillReach(reportTopic, json, null);
            } catch (RemoteException e) {
                e.printStackTrace();
                CommandFallback.storeOffline(reportTopic, json);
            }
        }
    }

    /**
     * Only the timestamp is set, so the caller keeps control of remote and type.
     */
    public void publishWithCallback(Command command, OnSendListener callback) {
        command.setTimestamp(Clock.now());
        String json = new Gson().toJson(command);
        Mqtt mqtt = mqttService.get();
        if (mqtt != null) {
            try {
                mqtt.publishWillReach(reportTopic, json, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
                // After a RemoteException the callback is told the send failed. The message is
                // stored offline only when that callback call itself throws, and when there is no
                // callback it is dropped.
                if (callback != null) {
                    try {
                        callback.onSendResult(false, Logger.throwableToString(e));
                    } catch (RemoteException re) {
                        CommandFallback.storeOffline(reportTopic, json);
                    }
                }
            }
        }
    }

    /**
     * mqttService is not cleared, so later publish calls still go to the same handle after a
     * disconnect.
     */
    public void disconnect() {
        Mqtt mqtt = mqttService.get();
        if (mqtt != null) {
            try {
                mqtt.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
