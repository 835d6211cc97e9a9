package com.allezo.yxf.iot.handler;

import android.app.Application;
import android.os.RemoteException;
import android.text.TextUtils;

import app.concurrent.Clock;

import com.allezo.component_mqtt.Mqtt;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IPayload;
import com.allezo.yxf.bean.iot.MessageSource;
import com.allezo.yxf.bean.iot.MessageType;
import com.allezo.yxf.iot.CommandInterceptor;
import com.allezo.yxf.iot.IotClient;
import com.allezo.yxf.utils.AppUtils;
import com.google.gson.Gson;

/**
 * Common base for command handlers. It sends replies either through IotClient or, in the ":mqtt"
 * process, through the bound Mqtt service.
 */
public abstract class BaseInterceptor<T extends IPayload> implements CommandInterceptor<T> {

    protected Application application;

    protected final boolean runningInMqttProcess;

    private Mqtt mqttService;

    private String topic;

    public BaseInterceptor(Application application) {
        this.application = application;
        String run = AppUtils.getCurrentProcessName(application);
        // The process is detected by a name containing ":mqtt"; an empty name counts as the main
        // process.
        runningInMqttProcess = !TextUtils.isEmpty(run) && run.contains(":mqtt");
    }

    /**
     * 发送请求
     */
    @Override
    public void afterHandle(Command command) {
        if (!runningInMqttProcess) {
            IotClient.getInstance().publish(command);
        } else {
            // In the mqtt process, remote, type and timestamp are stamped here before the command
            // is serialised.
            command.setRemote(MessageSource.ANDROID.remote());
            command.setType(MessageType.NOTIFY.type());
            command.setTimestamp(Clock.now());
            Gson gson = new Gson();
            String json = gson.toJson(command);
            try {
                // Requires sendResponse to have been called first; otherwise mqttService is null.
                mqttService.publishWillReach(topic, json, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only records the service and topic; afterHandle uses them later in the mqtt process.
     */
    @Override
    public void sendResponse(Mqtt iMqtt, String topic) {
        this.mqttService = iMqtt;
        this.topic = topic;
    }
}
