/*
 * Dispatches incoming MQTT command messages to CommandInterceptors registered by command name.
 * onBaseReceive accepts only JSON whose command field has an interceptor and parses it on the
 * IotPool executor. Messages whose timestamp is not newer than the last one stored for that
 * command are dropped; others are stored as latest and queued on a main-looper handler with a 300
 * ms delay, where a newer message with the same what() replaces a pending one. realReceive then
 * handles request messages only: it sends a receipt, passes the parsed payload to the interceptor
 * and gives afterHandle the command rewritten as a notify.
 */
package com.allezo.yxf.iot;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import com.allezo.component_mqtt.Mqtt;
import com.allezo.yxf.bean.RegisterResponse;
import com.allezo.yxf.bean.iot.Command;
import com.allezo.yxf.bean.iot.IPayload;
import com.allezo.yxf.bean.iot.MessageSource;
import com.allezo.yxf.bean.iot.MessageType;
import com.allezo.yxf.bean.iot.TempMsg;
import com.allezo.yxf.store.DeviceStore;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

import app.concurrent.Clock;
import app.concurrent.ExecutorFactory;
import app.log.Logger;

public class IotMessageReceiver implements InterceptorProvider {
    private static final int delayMillis = 300;
    public static final String TAG = "f";

    /**
     * Keyed by CommandInterceptor.getName(); registering another interceptor with the same name
     * replaces the first.
     */
    private ArrayMap<String, CommandInterceptor> interceptorArrayMap = new ArrayMap<>();
    private Mqtt mqtt;
    private String reportTopic;// 回执主题
    private final InternalHandler internalHandler;
    ExecutorService IotPool = ExecutorFactory.newExecutor("IotPool");
    protected Application application;

    public IotMessageReceiver(Application application) {
        this.internalHandler = new InternalHandler(application.getMainLooper(), this);
        this.application = application;
    }

    /**
     * The report topic is read once from the stored registration response and cached; it stays
     * null until such a response exists.
     */
    private void checkReportTopic() {
        if (reportTopic == null) {
            RegisterResponse registerResponse = DeviceStore.getInstance().getRegisterResponse();
            if (registerResponse != null) {
                reportTopic = registerResponse.getReportTopic();
            }
        }
    }

    private void fillterExpireMsg(@NonNull TempMsg tempMsg) {
        String msgName = tempMsg.command.getCommand();
        // Example: the last stored command of this name has timestamp 1000; a new one at 999 or
        // 1000 is dropped, one at 1001 is stored and queued.
        if (isExpire(msgName, tempMsg.command.getTimestamp())) {
            Logger.warn(TAG, "expire : " + tempMsg.receive);
            return;
        }
        // The latest command is recorded on arrival, before its delayed dispatch.
        IotMessageStore.saveLastMsg(msgName, tempMsg.command);
        // 过滤下正常业务逻辑,设置下最近一次指令
        processFrequentMsg(tempMsg);
    }

    private boolean isExpire(String msgName, long timestamp) {
        Command command = IotMessageStore.getLastMsg(msgName);
        // With no stored command for the name, nothing counts as expired.
        return command != null && command.getTimestamp() >= timestamp;
    }

    /**
     * 订阅IOT基本消息结果
     */
    @WorkerThread
    private void onBaseReceiveWorkerThread(String topic, String msg) {
        Command command = CommandParser.parseCommand(msg);
        if (command == null) {
            Logger.error(TAG, "接收物联网信息: command对象解析为空");
            return;
        }
        fillterExpireMsg(new TempMsg(topic, msg, command));
    }

    private void processFrequentMsg(@NonNull TempMsg tempMsg) {
        // Example: two messages with the same what() arrive 100 ms apart; the first is removed
        // from the queue and only the second runs, 300 ms after it arrived.
        int what = tempMsg.what();
        // 同一指令只保留最后一次
        internalHandler.removeMessages(what);
        Message obtainMessage = internalHandler.obtainMessage(what, tempMsg);
        internalHandler.sendMessageDelayed(obtainMessage, delayMillis);
    }

    /**
     * Runs queued TempMsg objects on the main looper and hands them to the owner's realReceive;
     * anything else is ignored.
     */
    static class InternalHandler extends Handler {
        private IotMessageReceiver owner;

        public InternalHandler(Looper mainLooper, IotMessageReceiver iotMessageReceiver) {
            super(mainLooper);
            this.owner = iotMessageReceiver;
        }

        @Override
        public void handleMessage(Message msgd) {
            if (owner == null) {
                return;
            }
            Object object = msgd.obj;
            if (object == null) {
                return;
            }
            if (!(object instanceof TempMsg)) {
                return;
            }
            TempMsg tempMsg = (TempMsg) object;
            owner.realReceive(tempMsg.topic, tempMsg.receive, tempMsg.command);
        }
    }

    public void addInterceptor(CommandInterceptor commandInterceptor) {
        if (commandInterceptor == null) {
            return;
        }
        interceptorArrayMap.put(commandInterceptor.getName(), commandInterceptor);
    }

    @Override
    public CommandInterceptor getInterceptor(String command) {
        if (command == null) {
            return null;
        }
        return interceptorArrayMap.get(command);
    }

    /**
     * Returns true only when the message was queued; invalid JSON, a missing command field or an
     * unregistered command return false with nothing processed.
     */
    protected final boolean onBaseReceive(String topic, String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("command")) {
                String command = jsonObject.getString("command");
                if (interceptorArrayMap.containsKey(command)) {
                    // IOT消息分配到WorkThread中进行
                    IotPool.execute(() -> onBaseReceiveWorkerThread(topic, msg));
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void realReceive(String topic, String msg, Command command) {
        String commandname = command.getCommand();
        JsonElement data = command.getData();
        int type = command.getType();
        CommandInterceptor commandInterceptor = interceptorArrayMap.get(commandname);
        if (commandInterceptor == null) {
            Logger.error(TAG, "command : " + commandname + ", interceptor == null");
            return;
        }
        // Messages of any other type are ignored here, even with a registered interceptor.
        if (MessageType.REQUEST.type() == type) {
            Type type1 = commandInterceptor.getType();
            // 发送回执信息
            checkReportTopic();
            // The receipt goes out before the command is parsed and handled.
            commandInterceptor.sendResponse(mqtt, reportTopic);
            // 解析指令
            if (type1 != null) {
                try {
                    // Data that does not fit the interceptor's type still reaches handle, with a
                    // null payload.
                    commandInterceptor.handle(topic, command, (IPayload) new Gson().fromJson(data, type1));
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Logger.debug(TAG, "command : " + commandname + ", JsonSyntaxException", e);
                    commandInterceptor.handle(topic, command, null);
                }
            } else commandInterceptor.handle(topic, command, null);
            // 指令处理完毕后的处理
            command.setRemote(MessageSource.ANDROID.remote());
            command.setType(MessageType.NOTIFY.type());
            command.setTimestamp(Clock.now());
            commandInterceptor.afterHandle(command);
        }
    }

    /**
     * Called from ProcessIotListener's connect, receive and send callbacks; receipts use the
     * newest instance, which is null before the first of them.
     */
    protected void updateIotInstance(Mqtt mqtt) {
        this.mqtt = mqtt;
    }

}
