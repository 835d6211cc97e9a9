/*
 * Forwards SDK log output to the cloud over MQTT, gated by a level threshold and an on/off switch
 * that the cloud controls. init installs an ALog dispatcher that queues qualifying lines onto a
 * background HandlerThread, whose handler re-checks the level and calls postLog to publish a
 * thing.log.post request. init also publishes a config get request, and both its reply and later
 * pushes on the config topic update cloudLevel and logSwitch. Those two fields are shared by the
 * logging caller's thread, the handler thread and the connection callbacks. deinit clears queued
 * messages, turns the switch off and resets the level to 5.
 */
package com.aliyun.alink.dm.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.dm.connect.ConnectManager;
import com.aliyun.alink.dm.model.RequestModel;
import com.aliyun.alink.dm.topic.TopicTemplates;
import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttSubscribeRequest;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSubscribeListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.log.IDGenerater;
import com.aliyun.alink.linksdk.tools.log.ILogDispatcher;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class LogManager {
    private static final String TAG = LogManager.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile LogManager INSTANCE;
    private BaseInfo mBaseInfo = null;
    /**
     * The default 5 (WARN) means anything below WARN is dropped, both when queued by the
     * dispatcher and again in the handler.
     */
    private int cloudLevel = 5;//3-7分别对应DEBUG到FATAL几个等级
    // 服务器下发的开关，控制日志是否上报云端
    private volatile boolean logSwitch = false;
    /**
     * Built in the constructor on the "sdk_log_thread" looper, so postLog for dispatched logs runs
     * off the logging caller's thread.
     */
    private MyHandler handler = null;
    private final static int SEND_SDK_LOG_MESSAGE = 0x9;
    /**
     * Template for the config request; configGet parses it into a RequestModel and replaces the
     * fixed id 123 with a generated one before sending.
     */
    private String configGet =
            "{" +
                    "  \"id\": 123," +
                    "  \"version\": \"1.0\"," +
                    "  \"params\": {" +
                    "\"configScope\": \"device\"," +
                    "\"getType\": \"content\"" +
                    "  }," +
                    "  \"method\": \"thing.config.log.get\"" +
                    "}";
    /**
     * 处理云端下发的日志配置
     */
    private IConnectNotifyListener iConnectNotifyListener = new IConnectNotifyListener() {
        @Override
        public void onNotify(String connectId, String topic, AMessage aMessage) {
            if (null == aMessage || null == aMessage.data) {
                return;
            }
            // If UTF-8 decoding fails, rtnData stays empty and the parse below cannot yield a
            // usable config.
            String rtnData = "";
            try {
                rtnData = new String((byte[]) aMessage.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (ConnectSDK.getInstance().getPersistentConnectId().equals(connectId)) {
                if (!TextUtils.isEmpty(topic) && topic.contains("/thing/config/log/push")) {
                    if (null == aMessage.data) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = JSON.parseObject(rtnData);
                        if (null == jsonObject) {
                            return;
                        }
                        JSONObject params = jsonObject.getJSONObject("params");
                        if (null == params) {
                            return;
                        }
                        JSONObject content = params.getJSONObject("content");
                        if (null == content) {
                            return;
                        }
                        String logLevel = content.getString("logLevel");
                        // getInteger returns an Integer, so a missing mode throws on unboxing and
                        // jumps to the catch; because this happens before cloudLevel is assigned,
                        // the level is not applied either.
                        int mode = content.getInteger("mode");
                        if (null != logLevel) {
                            // Unrecognised level strings map to 6 (ERROR) in levelTranslate2Int.
                            cloudLevel = levelTranslate2Int(logLevel);
                        }
                        if (0 == mode) {
                            ALog.i(TAG, "update log post switch from cloud result: disabled.");
                            logSwitch = false;

                        } else {
                            ALog.i(TAG, "update log post switch from cloud result: enabled.");
                            logSwitch = true;
                        }
                    } catch (Exception e) {
                        ALog.w(TAG, "/thing/config/log/push downstream data invalid.");
                    }
                }
            }
        }

        @Override
        public boolean shouldHandle(String s, String s1) {
            return true;
        }

        @Override
        public void onConnectStateChange(String connectId, ConnectState state) {

        }
    };

    /**
     * IConnectSendListener
     */
    private IConnectSendListener iConnectSendListener = new IConnectSendListener() {
        @Override
        public void onResponse(ARequest aRequest, AResponse aResponse) {
            if (aRequest instanceof MqttPublishRequest) {
                String topic = ((MqttPublishRequest) aRequest).topic;
                if (null != topic && topic.contains("/thing/config/log/get")) {
                    if (null == aResponse) {
                        return;
                    }
                    if (null == aResponse.data) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = JSON.parseObject(aResponse.data.toString());
                        if (null == jsonObject) {
                            return;
                        }
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (null == data) {
                            return;
                        }
                        JSONObject content = data.getJSONObject("content");
                        if (null == content) {
                            return;
                        }
                        String logLevel = content.getString("logLevel");
                        // As in onNotify, a missing mode throws before cloudLevel is updated, so
                        // the whole reply is ignored.
                        int mode = content.getInteger("mode");
                        if (null != logLevel) {
                            cloudLevel = levelTranslate2Int(logLevel);
                        }
                        if (0 == mode) {
                            ALog.i(TAG, "get log post switch result: disabled.");
                            logSwitch = false;

                        } else {
                            ALog.i(TAG, "get log post switch result: enabled.");
                            logSwitch = true;
                        }
                    } catch (Exception e) {
                        ALog.w(TAG, "/thing/config/log/get_reply downstream data invalid.");
                    }
                }
            }
        }

        @Override
        public void onFailure(ARequest aRequest, AError aError) {
            ALog.e(TAG, "onFailure() called with: aRequest = [" + aRequest + "], aError = [" + aError + "]");
        }
    };

    /**
     * A single queued log line, with its level on the 3–7 scale and its text, as handed to the
     * public postLog.
     */
    public static class RecLog {
        private int logLevel;
        private String msg;

        public int getLogLevel() {
            return logLevel;
        }

        public String getMsg() {
            return msg;
        }

        public void setLogLevel(int logLevel) {
            this.logLevel = logLevel;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Runs on the log thread. Because it holds only a weak reference, messages are dropped
     * silently once the LogManager has been collected.
     */
    private static class MyHandler extends Handler {
        //持有LogManager的弱引用,GC回收时会被回收掉.
        private WeakReference<LogManager> mWeakReference;

        public MyHandler(LogManager owner, Looper looper) {
            super(looper);
            mWeakReference = new WeakReference<LogManager>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LogManager activity = mWeakReference.get();
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case SEND_SDK_LOG_MESSAGE:
                    if (null == activity) {
                        return;
                    }
                    String logStr = (String) msg.obj;//日志内容
                    int level = msg.arg1;//当前日志等级

                    //比较日志等级
                    if (level < activity.cloudLevel) {
                        return;
                    }
                    RecLog recLog = new RecLog();
                    recLog.setMsg(logStr);
                    recLog.setLogLevel(level);
                    // Passing no listener means rejections, such as the switch being off or empty
                    // text, are silent.
                    activity.postLog(recLog, null);
                    break;
            }
        }
    }

    /**
     * Starts a dedicated HandlerThread once per instance, so all dispatched logs are posted in
     * queue order from that single thread.
     */
    private LogManager(BaseInfo baseInfo) {
        mBaseInfo = baseInfo;
        HandlerThread thread = new HandlerThread("sdk_log_thread");
        thread.start();
        handler = new MyHandler(this, thread.getLooper());
    }

    /**
     * Publishes the config request as an RPC with qos 1 to the product and device's config topic,
     * so the reply arrives in iConnectSendListener.onResponse. Without BaseInfo it returns without
     * sending.
     */
    private void configGet() {
        if (null == mBaseInfo) {
            return;
        }
        RequestModel<Map> requestModel = JSON.parseObject(configGet, new TypeReference<RequestModel<Map>>() {
        }.getType());
        // The payload id and the MQTT msgId come from separate generateId calls, so they are not
        // the same value.
        requestModel.id = String.valueOf(IDGenerater.generateId());
        String topic = TopicTemplates.LOG_CONFIG_GET_TOPIC;
        topic = topic.replace("{productKey}", mBaseInfo.productKey);
        topic = topic.replace("{deviceName}", mBaseInfo.deviceName);
        MqttPublishRequest mqttPublishRequest = new MqttPublishRequest();
        mqttPublishRequest.topic = topic;
        mqttPublishRequest.msgId = String.valueOf(IDGenerater.generateId());
        mqttPublishRequest.qos = 1;
        mqttPublishRequest.payloadObj = requestModel.toString();
        mqttPublishRequest.isRPC = true;
        ConnectSDK.getInstance().send(mqttPublishRequest, iConnectSendListener);
    }

    /**
     * 线程安全的单例模式
     *
     * @param baseInfo 需要传入 productKey 和 deviceName
     * @return
     */
    public static LogManager getInstance(BaseInfo baseInfo) {
        // baseInfo is used only when the first instance is created; later calls return that
        // instance whatever they pass.
        if (null == INSTANCE) {
            synchronized (LogManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new LogManager(baseInfo);
                }
            }
        }
        return INSTANCE;
    }

    private static String getStringDate() {
        Date currentTime = new Date();
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // time is rendered in the JVM's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Drops log messages already queued and restores the defaults (switch off, level 5), so
     * postLog rejects new lines until the cloud turns the switch on again.
     */
    public void deinit() {
        try {
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }
            logSwitch = false;
            cloudLevel = 5;
        } catch (Exception e) {
        }
    }

    /**
     * @param dmConfigParams
     */
    public void init(final DMConfigParams dmConfigParams) {

        // Resets to WARN until the config reply or a push sets the cloud's level.
        cloudLevel = 5;
        // Replaces ALog's dispatcher. The callback runs on whatever thread logged, so it only
        // filters and queues and never sends directly.
        ALog.setLogDispatcher(new ILogDispatcher() {
            @Override
            public void log(int level, String tag, String msg) {
                // enableSDKLogPush is read on each log call, not copied at init.
                if (null != dmConfigParams && dmConfigParams.enableSDKLogPush) {
                    if (level >= cloudLevel && null != handler) {//有满足当前上报规则才会进
                        try {
                            //交给日志线程上报到服务器
                            Message message = Message.obtain();
                            message.what = SEND_SDK_LOG_MESSAGE;
                            // The queued text is the tag, a full-width colon, then the message.
                            message.obj = tag + "："+ msg;
                            message.arg1 = level;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        // Requests the current config before registering for pushes. A push arriving between these
        // two steps would not be seen.
        configGet();
        //监听服务器下发log等级调整log发送等级
        ConnectManager.getInstance().addNotifyListener(iConnectNotifyListener);
    }

    /**
     * 设置上传的log等级，3-7分别对应DEBUG到FATAL几个等级
     *
     * @param level
     */
    public void setCloudLevel(int level) {
        // Stays in effect only until the next cloud push or config reply, init or deinit, each of
        // which overwrites it.
        cloudLevel = level;
    }

    /**
     * One log entry in the params list of the thing.log.post payload. code is set to an empty
     * string for ordinary logs.
     */
    class Param implements Serializable {
        private String code;//错误码上传, 非错误log，code传递空串，避免未传的情况
        private String logContent;//日志内容
        private String logLevel;//错误等级字符串，必须传递，字段为：FATAL, ERROR, WARN, INFO, DEBUG
        private String module;//模块名称，目前sdk的tag为：ALK-LK
        private String traceContext;
        private String utcTime;

        public String getCode() {
            return code;
        }

        public String getLogContent() {
            return logContent;
        }

        public String getLogLevel() {
            return logLevel;
        }

        public String getModule() {
            return module;
        }

        public String getTraceContext() {
            return traceContext;
        }

        public String getUtcTime() {
            return utcTime;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setLogContent(String logContent) {
            this.logContent = logContent;
        }

        public void setLogLevel(String logLevel) {
            this.logLevel = logLevel;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setTraceContext(String traceContext) {
            this.traceContext = traceContext;
        }

        public void setUtcTime(String utcTime) {
            this.utcTime = utcTime;
        }
    }

    /**
     * 从映射level int 到level string
     *
     * @param level
     * @return
     */
    private String levelTranslate2String(int level) {
        // Values outside 3–7 are clamped: 2 becomes DEBUG and 9 becomes FATAL.
        String levelStr = "";
        //字段为：FATAL, ERROR, WARN, INFO, DEBUG
        if (level <= 3) {
            levelStr = "DEBUG";
        } else if (level == 4) {
            levelStr = "INFO";
        } else if (level == 5) {
            levelStr = "WARN";
        } else if (level == 6) {
            levelStr = "ERROR";
        } else {
            levelStr = "FATAL";
        }
        return levelStr;
    }

    /**
     * 从映射level string 到level int
     *
     * @return
     */
    private int levelTranslate2Int(String level) {
        // Defaults to 6, so a null or unknown string such as "TRACE" yields the ERROR level.
        int levelNum = 6;//其他，按ERROR处理
        //字段为：FATAL, ERROR, WARN, INFO, DEBUG
        if ("DEBUG".equals(level)) {
            levelNum = 3;
        } else if ("INFO".equals(level)) {
            levelNum = 4;
        } else if ("WARN".equals(level)) {
            levelNum = 5;
        } else if ("ERROR".equals(level)) {
            levelNum = 6;
        } else if ("FATAL".equals(level)) {
            levelNum = 7;
        }
        return levelNum;
    }

    /**
     * Checks the switch, then non-empty text, then BaseInfo, and reports the first failure to the
     * listener if one is given. On success it publishes a qos 0, non-RPC thing.log.post request to
     * the log topic.
     */
    public void postLog(RecLog recLog, final IConnectSendListener iConnectSendListener) {
        try {

            if (!logSwitch) {
                if (null != iConnectSendListener) {
                    iConnectSendListener.onFailure(null, DMErrorCode.getErrorCode(200401, 0, "log post switch is off."));
                }
                return;
            }

            if (null == recLog || TextUtils.isEmpty(recLog.msg)) {
                if (null != iConnectSendListener) {
                    iConnectSendListener.onFailure(null, DMErrorCode.getErrorCode(1102002, 0, "post log data is empty."));
                }
                return;
            }

            if (null == mBaseInfo) {
                if (null != iConnectSendListener) {
                    iConnectSendListener.onFailure(null, DMErrorCode.getErrorCode(1102002, 0, "post log failed, init base info is empty."));
                }
                return;
            }


            MqttPublishRequest request = new MqttPublishRequest();
            long l = IDGenerater.generateId();
            request.qos = 0;
            request.isRPC = false;
            /**
             * 使用日志topic
             */
            String cloudTopic = TopicTemplates.LOG_POST_TOPIC;
            cloudTopic = cloudTopic.replace("{productKey}", mBaseInfo.productKey);
            cloudTopic = cloudTopic.replace("{deviceName}", mBaseInfo.deviceName);
            request.topic = cloudTopic;
            request.msgId = String.valueOf(l);


            Param param = new Param();//log param
            // For example, a level of 4 becomes "INFO" in the payload.
            String levelStr = levelTranslate2String(recLog.logLevel);
            // This is the local time at posting, not when the line was logged, since lines wait in
            // the handler queue first.
            param.utcTime = getStringDate();//上报log的时间
            param.logLevel = levelStr;
            param.module = "ALK-LK";
            param.code = "";
            param.logContent = recLog.msg;
            ArrayList<Param> params = new ArrayList<>();
            params.add(param);
            RequestModel<ArrayList<Param>> requestModel = new RequestModel<>();
            requestModel.method = "thing.log.post";
            // Unlike configGet, the payload id here is the same value as the MQTT msgId.
            requestModel.id = request.msgId;
            requestModel.version = "1.0";
            requestModel.params = params;

            // The string form of requestModel is used as the published payload.
            request.payloadObj = requestModel.toString();

            ConnectSDK.getInstance().send(request, iConnectSendListener);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    protected void subscribe(IConnectSubscribeListener connectSubscribeListener) {
        // When BaseInfo is missing, the failure goes to this class's own send listener, which only
        // logs it; the caller's subscribe listener is not called.
        if (null == mBaseInfo) {
            if (null != iConnectSendListener) {
                iConnectSendListener.onFailure(null, DMErrorCode.getErrorCode(1102002, 0, "post log failed, init base info is empty."));
            }
            return;
        }

        // Subscribes the persistent connection to the product and device's log topic with qos 1,
        // with the result reported to the caller's listener.
        MqttSubscribeRequest mqttSubscribeRequest = new MqttSubscribeRequest();
        mqttSubscribeRequest.isSubscribe = true;
        String topic = TopicTemplates.LOG_SUBSCRIBE_TOPIC;
        topic = topic.replace("{productKey}", mBaseInfo.productKey);
        topic = topic.replace("{deviceName}", mBaseInfo.deviceName);
        mqttSubscribeRequest.topic = topic;
        mqttSubscribeRequest.qos = 1;
        ConnectSDK.getInstance().subscribe(ConnectSDK.getInstance().getPersistentConnectId(), mqttSubscribeRequest, connectSubscribeListener);
    }


    /**
     * Sends a caller-built RequestModel unchanged to the log topic. Unlike the public overload, it
     * returns without notifying the listener when the switch is off.
     */
    private void postLog(RequestModel requestModel, final IConnectSendListener iConnectSendListener) {
        try {

            if (!logSwitch) {
                return;
            }
            if (null == mBaseInfo) {
                if (null != iConnectSendListener) {
                    iConnectSendListener.onFailure(null, DMErrorCode.getErrorCode(1102002, 0, "post log failed, init base info is empty."));
                }
                return;
            }

            long l = IDGenerater.generateId();
            MqttPublishRequest request = new MqttPublishRequest();
            request.qos = 0;
            request.isRPC = false;
            String cloudTopic = TopicTemplates.LOG_POST_TOPIC;
            cloudTopic = cloudTopic.replace("{productKey}", mBaseInfo.productKey);
            cloudTopic = cloudTopic.replace("{deviceName}", mBaseInfo.deviceName);
            request.topic = cloudTopic;
            request.msgId = String.valueOf(l);

            request.payloadObj = requestModel.toString();

            ConnectSDK.getInstance().send(request, iConnectSendListener);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
