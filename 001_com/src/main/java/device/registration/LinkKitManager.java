package device.registration;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.dm.api.IoTApiClientConfig;
import com.aliyun.alink.linkkit.api.ILinkKitConnectListener;
import com.aliyun.alink.linkkit.api.IoTDMConfig;
import com.aliyun.alink.linkkit.api.IoTMqttClientConfig;
import com.aliyun.alink.linkkit.api.LinkKit;
import com.aliyun.alink.linkkit.api.LinkKitInitParams;
import com.aliyun.alink.linksdk.channel.core.persistent.mqtt.MqttConfigure;
import com.aliyun.alink.linksdk.channel.core.persistent.mqtt.MqttInitParams;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttRrpcRegisterRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttSubscribeRequest;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.iot.malyanadservice.meta.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared instance with a static, unsynchronized listener list; listeners added while notifying
 * would throw ConcurrentModificationException.
 */
public class LinkKitManager {
    public static final LinkKitManager instance = new LinkKitManager();
    public static List<MessageListener> listeners = new ArrayList<>();

    /**
     * Every listener gets topic "InitDone" when initialization completes; errors are only
     * formatted, not forwarded.
     */
    public ILinkKitConnectListener connectListener = new ILinkKitConnectListener() {

        @Override
        public void onInitDone(Object o) {
            String message = "onInitDone() called with: data = [" + o + "]";

            for( MessageListener listener : listeners) {
                listener.onMessage("InitDone", "init done");
            }
        }

        @Override
        public void onError(AError aError) {
            String message = "onError() called with: error = [" + JSON.toJSONString(aError) + "]";
        }
    };

    public LinkKitManager(){
        // The send listener is created and dropped, so it never receives callbacks.
        new IConnectSendListener() {
            @Override
            public void onResponse(ARequest aRequest, AResponse aResponse) {
                String message = "onResponse() called with: aRequest = [" + aRequest + "], aResponse = [" + (aResponse == null ? null : aResponse.data) + "]";
                if (aRequest instanceof MqttPublishRequest) {
                } else if (aRequest instanceof MqttRrpcRegisterRequest) {
                } else if (aRequest instanceof MqttSubscribeRequest) {
                }
            }

            @Override
            public void onFailure(ARequest aRequest, AError aError) {
                String message = "onFailure() called with: aRequest = [" + aRequest + "], aError = [" + aError + "]";
                if (aRequest instanceof MqttPublishRequest) {
                } else if (aRequest instanceof MqttRrpcRegisterRequest) {
                } else if (aRequest instanceof MqttSubscribeRequest) {
                }
            }
        };
    }

    public IConnectNotifyListener pushListener = new IConnectNotifyListener() {
        @Override
        public void onNotify(String connectID, String topic, AMessage aMessage) {
            // Payload is decoded with the platform default charset and fanned out with its topic.
            String msgReceive = new String((byte[]) aMessage.data);
            String message = "Receive mqtt msg: connectId = [" + connectID + "], topic = [" + topic + "], message = [" + msgReceive + "]";

            for( MessageListener listener : listeners) {
                listener.onMessage(topic, msgReceive);
            }
        }

        @Override
        public boolean shouldHandle(String connectID, String topic) {

            // Accepting every topic means all pushes reach onNotify.
            return true;
        }

        @Override
        public void onConnectStateChange(String connectID, ConnectState connectState) {
            String message = "onConnectStateChange() called with: connectId = [" + connectID + "], connectState = [" + connectState + "]";
        }
    };

    /**
     * With prefRegistration, dynamic registration runs first and init happens later from
     * StopRegisterTask; otherwise init runs at once.
     */
    public void registerDevice(Context context, DeviceInfo deviceInfo, Boolean prefRegistration) {
        MqttConfigure.itlsLogLevel = 0;
        // Keep-alive is set here, before registration or init opens a connection.
        MqttConfigure.setKeepAliveInterval(65);

        if (prefRegistration)
        {
            MqttInitParams initParams = new MqttInitParams(deviceInfo.getProductKey(), deviceInfo.getProductSecret(), deviceInfo.getDeviceName(), deviceInfo.getDeviceSecret(), 2);
            // "regnwl" selects the registration type used with the product secret.
            initParams.registerType = "regnwl";
            LinkKit.getInstance().deviceDynamicRegister(context, initParams, new RegisterCallback(this, deviceInfo, context));
        } else {
            // Passes true even here, so MqttConfigure takes whatever token and clientId the
            // DeviceInfo holds.
            initLinkKit(context, deviceInfo, true);
        }
    }


    public final void initLinkKit(Context context, DeviceInfo deviceInfo, Boolean prefRegistration){
        com.aliyun.alink.dm.api.DeviceInfo deviceInfoDM = new com.aliyun.alink.dm.api.DeviceInfo();
        deviceInfoDM.productKey = deviceInfo.getProductKey();
        deviceInfoDM.deviceName = deviceInfo.getDeviceName();
        deviceInfoDM.deviceSecret = deviceInfo.getDeviceSecret();
        deviceInfoDM.productSecret = deviceInfo.getProductSecret();

        LinkKitInitParams params = new LinkKitInitParams();
        params.deviceInfo = deviceInfoDM;
        IoTApiClientConfig userData = new IoTApiClientConfig();
        params.connectConfig = userData;

        IoTMqttClientConfig config = new IoTMqttClientConfig(deviceInfo.getProductKey(), deviceInfo.getDeviceName(), deviceInfo.getDeviceSecret());
        //接收离线消息
        config.receiveOfflineMsg = true;
        params.mqttClientConfig = config;

        IoTDMConfig ioTDMConfig = new IoTDMConfig();
        //关闭本地通信
        ioTDMConfig.enableLocalCommunication = false;
        //开启物模型功能
        ioTDMConfig.enableThingModel = true;
        //关闭网关
        ioTDMConfig.enableGateway = false;
        //关闭log上传
        ioTDMConfig.enableLogPush = false;

        params.ioTDMConfig = ioTDMConfig;

        if(prefRegistration)
        {
            // Static MqttConfigure values must be set before init, which reads them when
            // connecting.
            MqttConfigure.deviceToken =deviceInfo.getDeviceToken();
            MqttConfigure.clientId = deviceInfo.getClientId();
        }

        // Push listener is registered before init so early messages are not missed.
        LinkKit.getInstance().registerOnPushListener(pushListener);
        LinkKit.getInstance().init(context, params, connectListener);
    }

    public static void stopRegisterAsync(LinkKitManager manager, Context context, DeviceInfo deviceInfo, boolean notifyOnSuccess) {

        // New thread per call, so the 2s sleep caller and the stop run apart.
        new Thread(new StopRegisterTask(manager, notifyOnSuccess, context, deviceInfo)).start();
    }
}
